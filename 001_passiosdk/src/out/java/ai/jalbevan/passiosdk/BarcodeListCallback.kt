/*
 * Wraps a lambda as a function object that forwards every barcode list to it unchanged.
 */
package ai.jalbevan.passiosdk

internal class BarcodeListCallback(private val callback: (List<BarcodeResult>) -> Unit) : Function1<List<BarcodeResult>, Unit> {
    override fun invoke(barcodes: List<BarcodeResult>) {
        callback(barcodes)
    }
}
