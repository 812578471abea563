package ai.jalbevan.passiosdk.passiofood

/**
 * Listener interface for barcode scanning results
 */
fun interface BarcodeScanningListener {
	/**
	 * Called when barcodes are detected during scanning
	 *
	 * @param candidates List of detected barcodes with their bounding boxes.
	 */
	fun onBarcodeResult(candidates: List<BarcodeCandidate>)
}
