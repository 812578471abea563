/*
 * Routes the outcome of a barcode lookup for one camera frame: a non-empty list goes to the
 * caller's callback on the owner's main executor, while an empty list starts text recognition on
 * the same bitmap, handing the callback, resolution and image name to a NutriFactsResultHandler
 * wrapped in a TextCompletionListener.
 */
package ai.jalbevan.passiosdk

import ai.jalbevan.passiosdk.passiofood.JalbevanImageResolution
import ai.jalbevan.passiosdk.passiofood.data.model.JalbevanAdvisorFoodInfo

import android.graphics.Bitmap

class BarcodeCallbackLambda(
    private val owner: JalbevanSDKImpl,
    private val frameBitmap: Bitmap,
    private val callback: (List<JalbevanAdvisorFoodInfo>) -> Unit,
    private val resolution: JalbevanImageResolution,
    private val imageName: String?
) : (Any?) -> Unit {
    fun onBarcodeResult(barcodes: List<JalbevanAdvisorFoodInfo>) {
        if (barcodes.isNotEmpty()) {
            owner.mainExecutor.execute {
                deliverBarcodes(callback, barcodes)
            }
        } else {
            val ocrCallback = NutriFactsResultHandler(
                owner,
                frameBitmap,
                callback,
                resolution,
                imageName
            )
            // Throws if foodDetector is null; on this path the callback is not called here
            // directly.
            owner.foodDetector!!.recognizeTextAsync(
                TextCompletionListener(owner, frameBitmap, ocrCallback),
                frameBitmap
            )
        }
    }

    override fun invoke(p1: Any?) {
        onBarcodeResult(p1 as List<JalbevanAdvisorFoodInfo>)
    }

    companion object {
        private fun deliverBarcodes(
            callback: (List<JalbevanAdvisorFoodInfo>) -> Unit,
            barcodes: List<JalbevanAdvisorFoodInfo>
        ) {
            callback(barcodes)
        }
    }
}
