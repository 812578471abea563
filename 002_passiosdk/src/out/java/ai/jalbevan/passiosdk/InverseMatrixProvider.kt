/*
 * Returns a fresh inverse of the analyzer's image-to-frame transform on each call, mapping frame
 * coordinates back to image coordinates.
 */
package ai.jalbevan.passiosdk

import android.graphics.Matrix

internal class InverseMatrixProvider(private val source: FrameAnalyzer) : () -> Matrix {
    override fun invoke(): Matrix {
        val inverse = Matrix()
        source.imageToFrameTransform.invert(inverse)
        return inverse
    }
}
