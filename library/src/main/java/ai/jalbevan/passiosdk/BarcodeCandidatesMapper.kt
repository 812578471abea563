/*
 * Turns detected barcodes into candidates whose bounding boxes are fractions of the bitmap size,
 * then hands them and the request to the result listener. Barcodes without a bounding box are
 * dropped.
 */
package ai.jalbevan.passiosdk

import ai.jalbevan.passiosdk.passiofood.BarcodeCandidate
import android.graphics.Bitmap
import android.graphics.RectF

internal class BarcodeCandidatesMapper(
        private val resultCallback: BarcodeResultListener,
        private val request: CandidatesListener,
        private val bitmap: Bitmap
): (List<BarcodeWrapper>) -> Unit {

    override fun invoke(barcodes: List<BarcodeWrapper>) {
        // For example, on a 1000×500 bitmap a box with left 250 and top 100 becomes left 0.25 and
        // top 0.2.
        val candidates = barcodes
                .filter { it.boundingBox != null }
                .map { barcode ->
                    val rect = barcode.boundingBox!!
                    // bounding box relative to the bitmap size
                    val boundingBox = RectF(
                            rect.left.toFloat() / bitmap.width,
                            rect.top.toFloat() / bitmap.height,
                            rect.right.toFloat() / bitmap.width,
                            rect.bottom.toFloat() / bitmap.height
                    )
                    BarcodeCandidate(barcode.displayValue, boundingBox)
                }
        resultCallback.deliverBarcodes(candidates, request)
    }
}
