/*
 * Turns a list of barcode scan results into barcode candidates whose bounding boxes are scaled to
 * fractions of the source bitmap. It hands them to the callback in a single call. A non-list
 * result fails at the cast.
 */
package ai.jalbevan.passiosdk

import ai.jalbevan.passiosdk.passiofood.BarcodeCandidate
import android.graphics.Bitmap
import android.graphics.RectF

internal class BarcodeCandidatesMapper(
    private val callback: Function1<List<BarcodeCandidate>, Unit>,
    private val bitmap: Bitmap
) : Function1<Any?, Unit> {

    override operator fun invoke(result: Any?) {
        val barcodes = result as List<BarcodeResult>

        // Bounding boxes are converted to coordinates relative to the bitmap size
        val candidates = barcodes
            .filter { it.boundingBox != null }
            .map { barcode ->
                val rect = barcode.boundingBox!!
                // Each edge is divided by the bitmap width or height. For example, left=50 on a
                // 200-pixel-wide bitmap becomes 0.25. Results with no box were already dropped by
                // the filter.
                val boundingBox = RectF(
                    rect.left.toFloat() / bitmap.width,
                    rect.top.toFloat() / bitmap.height,
                    rect.right.toFloat() / bitmap.width,
                    rect.bottom.toFloat() / bitmap.height
                )
                BarcodeCandidate(
                    barcode.displayValue,
                    boundingBox
                )
            }

        callback(candidates)
    }
}
