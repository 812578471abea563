/*
 * Runs an ML Kit barcode scanner on an image and reports the outcome through plain callbacks,
 * wrapping each Barcode in a BarcodeWrapper.
 */
package ai.jalbevan.passiosdk

import com.google.mlkit.vision.barcode.BarcodeScanner
import com.google.mlkit.vision.barcode.common.Barcode
import com.google.mlkit.vision.common.InputImage

internal class BarcodeScannerWrapper constructor(barcodeScannerObject: Any){
    /**
     * The constructor argument must be an ML Kit BarcodeScanner, or this cast fails when the
     * wrapper is constructed.
     */
    private val scanner = barcodeScannerObject as BarcodeScanner
    fun scan(inputImage: InputImage, onSuccess: (List<BarcodeWrapper>) -> Unit, onFailure: (Exception) -> Unit){
        scanner.process(inputImage).addOnSuccessListener { barcodes ->
            val list = mutableListOf<BarcodeWrapper>()
            for (barcode: Barcode in barcodes) {
                list.add(BarcodeWrapper(barcode))
            }
             onSuccess.invoke(list)
        }.addOnFailureListener {
            onFailure.invoke(it)
        }
    }
}
