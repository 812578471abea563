/*
 * Runs an ML Kit barcode scan on one image asynchronously, passing results through a
 * BarcodeListMapper built on the success callback and errors straight to the failure handler.
 */
package ai.jalbevan.passiosdk

import com.google.mlkit.vision.barcode.BarcodeScanner
import com.google.mlkit.vision.common.InputImage

internal class BarcodeScannerWrapper(barcodeScannerObject: Any) {
    /**
     * The cast throws ClassCastException unless the object passed in is a BarcodeScanner.
     */
    val scanner = barcodeScannerObject as BarcodeScanner
    fun scanImage(
        inputImage: InputImage,
        onSuccess: BarcodeListCallback,
        onFailure: EmptyListErrorHandler
    ) {
        val result = scanner.process(inputImage)
        val mapper = BarcodeListMapper(onSuccess)
        result.addOnSuccessListener { mapper(it) }
            .addOnFailureListener { onFailure(it) }
    }
}
