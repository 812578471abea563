/*
 * Creates a new square ARGB_8888 bitmap sized to the detector model's input dimension on every
 * call.
 */
package ai.jalbevan.passiosdk

import android.graphics.Bitmap

internal class CanvasBitmapCreator(val sizeProvider: JalbevanDetector): () -> Bitmap {
    override fun invoke(): Bitmap {
        return Bitmap.createBitmap(sizeProvider.detectorModel().inputDimension(), sizeProvider.detectorModel().inputDimension(), Bitmap.Config.ARGB_8888)
    }
}
