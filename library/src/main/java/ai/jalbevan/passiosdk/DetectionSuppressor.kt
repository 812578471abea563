/*
 * Removes overlapping object detections from a candidate list and leaves subclasses to decide,
 * through mergeCandidates, how two overlapping candidates combine. suppressOverlaps compares every
 * pair once, collects merge results for pairs that overlap enough, and then drops the candidates
 * equal to a collected result.
 */
package ai.jalbevan.passiosdk

import ai.jalbevan.passiosdk.passiofood.ObjectDetectionCandidate

import android.graphics.RectF

abstract class DetectionSuppressor {

    fun suppressOverlaps(candidates: ArrayList<ObjectDetectionCandidate>): ArrayList<ObjectDetectionCandidate> {
        val overlapping = LinkedHashSet<ObjectDetectionCandidate>()
        // Each unordered pair is visited once, and with fewer than two candidates no pair exists
        // and the list is copied unchanged.
        for (a in 0 until candidates.size - 1) {
            val box = candidates[a].boundingBox
            val boxArea = box.width() * box.height()
            for (b in a + 1 until candidates.size) {
                val other = candidates[b].boundingBox
                val otherArea = other.width() * other.height()

                val intersectionArea = rectangleIntersectionArea(box, other)
                // Overlap is measured against the smaller box: a 10x10 box sharing 70 units of
                // area with a 20x20 box gives 70/100 = 0.7, which is above 0.65, so the pair is
                // merged.
                if (boxArea < otherArea) {
                    if (intersectionArea / boxArea > 0.65f) {
                        overlapping.add(mergeCandidates(candidates[a], candidates[b]))
                    }
                } else {
                    if (intersectionArea / otherArea > 0.65f) {
                        overlapping.add(mergeCandidates(candidates[a], candidates[b]))
                    }
                }
            }
        }


        // Only candidates equal to some merge result are removed, so the effect depends on what
        // mergeCandidates returns, such as one of its inputs.
        return candidates.filter { !overlapping.contains(it) }.toCollection(ArrayList())
    }

    abstract fun mergeCandidates(firstCandidate: ObjectDetectionCandidate, secondCandidate: ObjectDetectionCandidate ): ObjectDetectionCandidate

    private fun rectangleIntersectionArea(first : RectF, second : RectF) : Float {
        // Negative extents are clamped to zero so disjoint boxes give 0, while boxes spanning
        // 0..10 and 5..15 on both axes share 5 by 5 = 25.
        val width = kotlin.math.max(0f, kotlin.math.min(first.right, second.right) - kotlin.math.max(first.left, second.left))
        val height = kotlin.math.max(0f, kotlin.math.min(first.bottom, second.bottom) - kotlin.math.max(first.top, second.top))
        val area = width * height
        return area
    }
}
