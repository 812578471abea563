package ai.jalbevan.passiosdk

internal class BarcodeListCallback(private val callback: (List<JalbevanRecognition>) -> Unit) : Function1<List<JalbevanRecognition>, Unit> {
    override fun invoke(barcodes: List<JalbevanRecognition>) {
        // The list is passed on as it is, even when empty.
        callback(barcodes)
    }
}
