/*
 * Performs per-label non-maximum suppression on detections: for each label, its detections are
 * queued by confidence, the top one is kept, and those overlapping it at IoU 0.3 or more are
 * dropped, repeating until the queue empties.
 */
package ai.jalbevan.passiosdk

import android.graphics.RectF
import java.util.PriorityQueue

internal object DetectionNms {
    /**
     * Non-Max Suppression Algorithm
     * @param classLabels labels to group the detections by
     * @param classedDetection detections to filter
     * @return the kept detections
     */
    fun mergeByLabel(classLabels: List<String>, classedDetection: ArrayList<Recognition>): ArrayList<Recognition> {
        val nmsList: ArrayList<Recognition> = ArrayList()

        // Output follows label order; a label listed twice would add its kept detections twice,
        // and a label with no detections adds nothing.
        for (k in classLabels) {
            //1.find max confidence per class
            val pq =
                PriorityQueue(
                    50) { o1: Recognition, o2: Recognition ->
                    compareByScore(
                        o1,
                        o2
                    )
                }
            for (i in classedDetection.indices) {
                if (classedDetection[i].classId == k) {
                    pq.add(classedDetection[i])
                }
            }

            //2.do non maximum suppression
            while (pq.size > 0) {
                // insert detection with max confidence
                val detections = pq.toTypedArray()
                val max: Recognition = detections[0]
                nmsList.add(max)
                pq.clear()

                // The kept box meets itself at IoU 1 when its area is positive, so it leaves the
                // queue with every box overlapping it too much; the rest are requeued.
                for (j in detections.indices) {
                    val detection: Recognition = detections[j]
                    val b: RectF = detection.boundingBox
                    if (boxIou(max.boundingBox, b) < 0.3f) {
                        pq.add(detection)
                    }
                }
            }
        }

        return nmsList
    }

    private fun compareByScore(o1: Recognition, o2: Recognition): Int {
        // Reversed arguments put the most confident detection at the queue head.
        return o2.confidence.compareTo(o1.confidence)
        // sort based on score (descending order)
    }

    private fun boxIou(a: RectF, b: RectF): Float {
        return boxIntersection(a, b) / boxUnion(a, b)
    }

    private fun boxUnion(a: RectF, b: RectF): Float {
        val i = boxIntersection(a, b)
        // For example, two 2x2 boxes sharing a 1x2 strip give 4 + 4 - 2 = 6, so IoU is 2/6, about
        // 0.33.
        return (a.right - a.left) * (a.bottom - a.top) + (b.right - b.left) * (b.bottom - b.top) - i
    }

    private fun boxIntersection(a: RectF, b: RectF): Float {
        val w = overlap((a.left + a.right) / 2f, (a.right - a.left), (b.left + b.right) / 2f, (b.right - b.left))
        val h = overlap((a.top + a.bottom) / 2f, (a.bottom - a.top), (b.top + b.bottom) / 2f, (b.bottom - b.top))
        if (w < 0 || h < 0) return 0f
        return w * h
    }

    /**
     * Smaller right edge minus larger left edge: spans 0..4 and 3..6 give 1, spans 0..2 and 3..5
     * give -1, which boxIntersection turns into 0.
     */
    private fun overlap(x1: Float, w1: Float, x2: Float, w2: Float): Float {
        val l1 = x1 - w1 / 2
        val l2 = x2 - w2 / 2
        val left = if (l1 > l2) l1 else l2
        val r1 = x1 + w1 / 2
        val r2 = x2 + w2 / 2
        val right = if (r1 < r2) r1 else r2
        return right - left
    }
}
