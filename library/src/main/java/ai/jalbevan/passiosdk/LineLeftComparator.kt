/*
 * Orders ML Kit text lines by the left edge of their bounding box; a line without a box throws
 * NullPointerException.
 */
package ai.jalbevan.passiosdk

import com.google.mlkit.vision.text.Text
import java.util.Comparator

internal class LineLeftComparator : Comparator<Text.Line> {
    override fun compare(o1: Text.Line, o2: Text.Line) = compareValues(o1.boundingBox!!.left, o2.boundingBox!!.left)
}
