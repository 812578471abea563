/*
 * Converts each scanned barcode into a BarcodeResult, in order, and hands the whole list to the
 * callback.
 */
package ai.jalbevan.passiosdk

import com.google.mlkit.vision.barcode.common.Barcode

internal class BarcodeListMapper(private val callback: BarcodeListCallback) : (List<Barcode>) -> Unit {
    override fun invoke(barcodes: List<Barcode>) {
        val barcodeResults = barcodes.map { BarcodeResult(it) }
        callback.invoke(barcodeResults)
    }
}
