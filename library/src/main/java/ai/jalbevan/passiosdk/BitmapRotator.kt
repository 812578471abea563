/*
 * Rotates a bitmap about its origin by the given degrees with filtering; a 90-degree turn swaps
 * width and height.
 */
package ai.jalbevan.passiosdk

import android.graphics.Bitmap
import android.graphics.Matrix

object BitmapRotator {
    fun rotate(src: Bitmap, degrees: Float): Bitmap {
        val matrix = Matrix()
        matrix.postRotate(degrees)
        return Bitmap.createBitmap(
            src, 0, 0, src.width, src.height, matrix, true
        )
    }
}
