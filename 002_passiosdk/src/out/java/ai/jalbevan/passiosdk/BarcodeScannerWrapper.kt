/*
 * Runs ML Kit barcode detection on an InputImage and reports the result through two callbacks. On
 * success, each detected Barcode is wrapped as BarcodeData and the list is handed over; on
 * failure, the exception is forwarded unchanged.
 */
package ai.jalbevan.passiosdk

import com.google.mlkit.vision.barcode.BarcodeScanner
import com.google.mlkit.vision.barcode.common.Barcode
import com.google.mlkit.vision.common.InputImage

internal class BarcodeScannerWrapper(barcodeScannerObject: Any):
    SdkSettings
{
    // The cast runs at construction, so passing anything other than a BarcodeScanner throws
    // ClassCastException right away.
    private val barcodeScanner: BarcodeScanner = barcodeScannerObject as BarcodeScanner

    private fun processBarcodes (success: BarcodeListAdapter, barcodes: MutableList<Barcode>) {
        success(barcodes.map{ BarcodeData(it) })
    }

    private fun processError (failure: ErrorToEmptyListCallback, exception: Exception) {
        failure(exception)
    }

    override fun process(
        inputImage: InputImage,
        onSuccess: BarcodeListAdapter,
        onFailure: ErrorToEmptyListCallback
    ) {
        barcodeScanner.process(inputImage)
            .addOnSuccessListener(  { barcodes -> processBarcodes(onSuccess, barcodes) } )
            .addOnFailureListener { exception -> processError(onFailure, exception) }
    }
}
