/*
 * Wraps a barcode-list callback as a function object that forwards each list unchanged.
 */
package ai.jalbevan.passiosdk

class BarcodeListAdapter(private val callback: (List<BarcodeData>) -> Unit): (List<BarcodeData>) -> Unit {
    override fun invoke(barcodes: List<BarcodeData>) {
        return callback(barcodes)
    }
}
