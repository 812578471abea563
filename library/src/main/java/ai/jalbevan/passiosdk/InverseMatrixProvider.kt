/*
 * Returns a new Matrix with the inverse of the detector's current preview matrix. If that matrix
 * cannot be inverted, the identity matrix comes back instead.
 */
package ai.jalbevan.passiosdk

import android.graphics.Matrix

internal class InverseMatrixProvider(
    private val transform: FoodDetector
) : () -> Matrix {

    override fun invoke(): Matrix {
        val matrix = Matrix()
        transform.previewMatrix.value.invert(matrix)
        return matrix
    }
}
