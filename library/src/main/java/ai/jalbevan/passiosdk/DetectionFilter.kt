/*
 * Keeps, for each requested label, the highest-confidence box and drops the boxes of that label
 * that overlap it too much. It then repeats this with what is left, until no boxes remain for that
 * label.
 */
package ai.jalbevan.passiosdk

import android.graphics.RectF
import java.util.PriorityQueue
import kotlin.math.max
import kotlin.math.min

/** Non-maximum suppression of recognitions, applied per label. */
internal object DetectionFilter {

    /** Compare Recognitions based on their confidence. */
    fun compareByConfidence() =
        Comparator<Recognition> { lhs, rhs -> java.lang.Float.compare(rhs.confidence, lhs.confidence) }

    /**
     * Labels that are not in results add nothing. Recognitions whose classId is not listed are
     * dropped. A label listed twice adds its survivors twice.
     */
    @JvmStatic
    fun filterOverlapping(
        labels: List<String>,
        results: ArrayList<Recognition>
    ): ArrayList<Recognition>

    {
        val allFilteredScans = ArrayList<Recognition>()

        for (label in labels) {
            val filteredScans = ArrayList<Recognition>()
            val priorityQueue =
                    PriorityQueue(50, compareByConfidence())

            // Collect the recognitions of this label
            for (recognition in results) {
                if (recognition.classId == label) {
                    priorityQueue.add((recognition))
                }
            }


            // Each pass keeps one box and rebuilds the queue from the survivors. The kept box
            // overlaps itself with IoU 1, so it always leaves the queue and the loop ends; a
            // zero-area box gives NaN, which also fails the test.
            while (priorityQueue.size > 0) {
                // Get the highest scoring element
                val array = priorityQueue.toTypedArray()
                // This relies on the copied heap array starting with its head, the recognition
                // with the highest confidence.
                val previousHighest = array[0] as Recognition

                filteredScans.add(previousHighest)
                priorityQueue.clear()
                for (box in array) {

                    val rectAPixels = previousHighest.boundingBox
                    val rectBPixels = box.boundingBox

                    val intersectedArea = intersectionArea(rectAPixels, rectBPixels)
                    val totalArea = intersectionArea(rectAPixels, rectBPixels)

                    val rectAArea = (rectAPixels.width() * rectAPixels.height())
                    val rectBArea = (rectBPixels.width() * rectBPixels.height())

                    // The denominator is the union area. Two 10x10 boxes shifted 5 apart share 50,
                    // so the union is 150 and IoU is about 0.33, which is not below 0.3, so that
                    // box is dropped.
                    val intersectionOverUnion = intersectedArea / (rectAArea + rectBArea - totalArea)
                    val maxIntersectionOverUnion = .3f

                    if (intersectionOverUnion < maxIntersectionOverUnion) {
                        priorityQueue.add((box))
                    }
                }
            }
            allFilteredScans.addAll(filteredScans)
        }

        return allFilteredScans
    }

    /**
     * Each box's extent is rebuilt from its centre and half-size, so the overlap is the smaller
     * right edge minus the larger left edge, and likewise for top and bottom. Touching or separate
     * boxes give 0.
     */
    @JvmStatic
    fun intersectionArea(rectA: RectF, rectB: RectF): Float {

        // Find x overlap
        val centerRectA = (rectA.left + rectA.right) / 2
        val centerRectB = (rectB.left + rectB.right) / 2

        val xOverlap = min(centerRectA + (rectA.width() / 2), centerRectB + (rectB.width() / 2)) -
                max(centerRectA - (rectA.width() / 2), centerRectB - (rectB.width() / 2))

        // Find y overlap
        val centerRectAY = (rectA.top + rectA.bottom) / 2
        val centerRectBY = (rectB.top + rectB.bottom) / 2

        val yOverlap = min(centerRectAY + (rectA.height() / 2), centerRectBY + (rectB.height() / 2)) -
                max(centerRectAY - (rectA.height() / 2), centerRectBY - (rectB.height() / 2))

        // Find the intersected area.
        return when {
            (xOverlap < 0) or (yOverlap < 0) -> 0f
            else -> xOverlap * yOverlap
        }
    }
}
