package ai.jalbevan.passiosdk

/**
 * Success side of BarcodeScannerWrapper.scan for FoodDetector: hands the barcodes the scanner found
 * on to the completion it was made with (EmptyListErrorHandler is the failure side).
 */
internal class BarcodeCallback(
    private val completion: (List<BarcodeWrapper>) -> Unit
) : (List<BarcodeWrapper>) -> Unit {
    override fun invoke(barcodes: List<BarcodeWrapper>) = completion(barcodes)
}
