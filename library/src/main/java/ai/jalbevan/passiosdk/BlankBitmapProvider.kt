/*
 * Supplies a fresh blank ARGB_8888 bitmap whose width and height both come from the owner's model
 * input width.
 */
package ai.jalbevan.passiosdk

import android.graphics.Bitmap

internal class BlankBitmapProvider(private val owner: FoodDetector) : () -> Bitmap {
    override fun invoke(): Bitmap {
        return Bitmap.createBitmap(
            owner.modelHolder.getInputWidth(),
            owner.modelHolder.getInputWidth(),
            Bitmap.Config.ARGB_8888,
        )
    }
}
