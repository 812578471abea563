/*
 * Returns a new Matrix inverting the provider's current matrix; a non-invertible matrix leaves it
 * identity.
 */
package ai.jalbevan.passiosdk

import android.graphics.Matrix

class InverseMatrixProvider(private val provider: MatrixProvider) : () -> Matrix {
    override fun invoke(): Matrix {
        val inverse = Matrix()
        provider.matrix().invert(inverse)
        return inverse
    }
}
