/*
 * Orders ML Kit text lines by the right edge of their bounding box; a line without a box throws.
 */
package ai.jalbevan.passiosdk

import com.google.mlkit.vision.text.Text

class RightEdgeComparator : Comparator<Text.Line> {
    override fun compare(a: Text.Line, b: Text.Line): Int {
        val rightA = a.getBoundingBox()!!.right
        val rightB = b.getBoundingBox()!!.right
        return compareValues(rightA, rightB)
    }
}
