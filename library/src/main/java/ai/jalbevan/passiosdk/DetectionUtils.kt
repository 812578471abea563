/*
 * Performs per-class non-max suppression over detector recognitions. For every requested label,
 * its detections are queued by descending confidence and the best is kept. The rest are requeued
 * only if their intersection-over-union with it is under 0.3, until none remain. intersectionArea
 * supplies the overlap term for that ratio.
 */
package ai.jalbevan.passiosdk

import android.graphics.RectF

import java.util.PriorityQueue

import kotlin.math.max
import kotlin.math.min

internal object DetectionUtils {
    private fun compareByScore(
        x: Recognition,
        y: Recognition
    ): Int {
        // The reversed comparison puts the highest confidence at the queue head.
        return y.confidence.compareTo(x.confidence)
    }

    fun nonMaxSuppression(
        candidateClasses: List<String>,
        recognitions: ArrayList<Recognition>
    ): ArrayList<Recognition> {
        val nmsRecognitions = ArrayList<Recognition>()

        // Do NMS for each class independently.
        for (label in candidateClasses) {
            // Recognitions whose classId is not in candidateClasses never enter a queue and are
            // dropped; a label listed twice is processed twice.
            val pq = PriorityQueue<Recognition>(50, ::compareByScore)

            for (detection in recognitions) {
                val recognition = detection
                if (recognition.classId == label) {
                    pq.add(recognition)
                }
            }
            while (pq.size > 0) {
                val recognitionsArray: Array<Recognition> = pq.toTypedArray()
                // Index 0 of the heap array is the queue head, which holds the highest confidence
                // left.
                val recognition = recognitionsArray[0]
                nmsRecognitions.add(recognition)
                pq.clear()
                for (j in recognitionsArray.indices) {
                    val other = recognitionsArray[j]
                    val boundingBox = recognition.boundingBox
                    if (other.boundingBox.let {
                            val mIouDrawOverlap = intersectionArea(boundingBox, other.boundingBox)
                            val area =
                                ((boundingBox.right - boundingBox.left) * (boundingBox.bottom - boundingBox.top)
                                        + (other.boundingBox.right - other.boundingBox.left) * (other.boundingBox.bottom - other.boundingBox.top)
                                        - intersectionArea(boundingBox, other.boundingBox))
                            // For example, boxes (0,0,10,10) and (5,0,15,10) overlap by 50 with a
                            // union of 150, giving IoU 0.33, so the weaker box is suppressed. The
                            // kept box scores 1 against itself and is not requeued.
                            val iOU = mIouDrawOverlap / area
                            iOU
                        } < 0.3F) {
                        pq.add(other)
                    }
                }
            }
        }

        return nmsRecognitions
    }

    // Boxes are compared through their centres and half extents.
    fun intersectionArea(a: RectF, b: RectF): Float {

        val right = min((a.left + a.right) / 2 + (a.right - a.left) / 2, (b.left + b.right) / 2 + (b.right - b.left) / 2)
        val left = max((a.left + a.right) / 2 - (a.right - a.left) / 2, (b.left + b.right) / 2 - (b.right - b.left) / 2)
        val bottom = min((a.top + a.bottom) / 2 + (a.bottom - a.top) / 2, (b.top + b.bottom) / 2 + (b.bottom - b.top) / 2)
        val top = max((a.top + a.bottom) / 2 - (a.bottom - a.top) / 2, (b.top + b.bottom) / 2 - (b.bottom - b.top) / 2)

        val width = right - left
        val height = bottom - top
        // Disjoint boxes give 0, and boxes that only touch give zero width and so 0 too.
        return if (width < 0 || height < 0) {
            0.0f
        } else (width * height)
    }
}
