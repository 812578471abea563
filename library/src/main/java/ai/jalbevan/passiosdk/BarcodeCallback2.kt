/*
 * Turns raw barcode results into candidates whose boxes are scaled to the bitmap, then hands them
 * to the holder with the listener.
 */
package ai.jalbevan.passiosdk

import ai.jalbevan.passiosdk.passiofood.BarcodeCandidate

import android.graphics.Bitmap
import android.graphics.RectF

internal class BarcodeCallback2(private val holder: RecognitionResultHolder, private val listener: CallbackRecognitionListener, private val bitmap: Bitmap) : (List<BarcodeResult>) -> Unit {

    override fun invoke(barcodes: List<BarcodeResult>) {
        val filtered = ArrayList<BarcodeResult>()
        // Results without a box are dropped here, which keeps the later !! assertion from failing.
        for (barcode in barcodes) {
            if (barcode.boundingBox != null) {
                filtered.add(barcode)
            }
        }
        val finalCandidates = ArrayList<BarcodeCandidate>(filtered.size)
        for (barcode2 in filtered) {
            // The pixel values are converted to float before dividing so the results are
            // fractions. A right edge of 300 on a 600-wide bitmap becomes 0.5.
            val boundingBox = barcode2.boundingBox!!
            // Bounding box relative to the bitmap size
            val normalizedBox = RectF(boundingBox.left.toFloat() / bitmap.width, boundingBox.top.toFloat() / bitmap.height, boundingBox.right.toFloat() / bitmap.width, boundingBox.bottom.toFloat() / bitmap.height)
            val next = BarcodeCandidate(barcode2.value, normalizedBox)
            finalCandidates.add(next)
        }
        holder.deliverBarcodes(finalCandidates, listener)
    }
}
