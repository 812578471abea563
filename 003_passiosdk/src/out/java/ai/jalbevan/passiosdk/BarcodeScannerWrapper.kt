/*
 * Adapts an ML Kit barcode scanner to the ImageProcessor interface. analyze hands the image to the
 * scanner, turns each detected barcode into a BarcodeResult in detection order, and passes the
 * list or the exception to the caller's callbacks.
 */
package ai.jalbevan.passiosdk

import com.google.mlkit.vision.barcode.BarcodeScanner
import com.google.mlkit.vision.barcode.common.Barcode
import com.google.mlkit.vision.common.InputImage

internal class BarcodeScannerWrapper(barcodeScannerObject: Any) : ImageProcessor {

    /**
     * The cast runs at construction, so passing anything other than a BarcodeScanner throws
     * ClassCastException there.
     */
    val scanner = barcodeScannerObject as BarcodeScanner

    override fun analyze(
        inputImage: InputImage,
        onSuccess: (list: java.util.ArrayList<BarcodeResult>) -> Unit,
        onFailure: (e: Exception) -> Unit
    ) {
        val task = scanner.process(inputImage)
            .addOnSuccessListener {
                handleBarcodes(onSuccess, it)
            }
        task.addOnFailureListener {
            handleFailure(onFailure, it)
        }
    }

    private companion object {
        fun handleBarcodes(onSuccess: (list: ArrayList<BarcodeResult>) -> Unit, barcodes: List<Barcode>) {
            val list = ArrayList<BarcodeResult>(barcodes.size).apply {
                barcodes.forEach { add(BarcodeResult(it)) }
            }
            onSuccess(list)
        }

        fun handleFailure(onFailure: (e: Exception) -> Unit, e: Exception) {
            onFailure(e)
        }
    }
}
