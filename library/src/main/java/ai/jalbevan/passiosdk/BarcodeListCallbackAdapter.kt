/*
 * Wraps a barcode-list lambda and forwards each list unchanged.
 */
package ai.jalbevan.passiosdk

internal class BarcodeListCallbackAdapter(private val callback: ((List<BarcodeResult>) -> Unit)): (List<BarcodeResult>) -> Unit {
    override fun invoke(barcodes: List<BarcodeResult>) {
        callback(barcodes)
    }
}
