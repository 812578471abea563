/*
 * Turns the string result of a packaged-product lookup into a food item for the caller; on error
 * the message is logged and the caller gets null.
 */
package ai.jalbevan.passiosdk

import ai.jalbevan.passiosdk.passiofood.JalbevanImageResolution
import ai.jalbevan.passiosdk.passiofood.data.model.JalbevanFoodItem

import android.graphics.Bitmap

internal class UpcLookupCallback(
    private val callback: (JalbevanFoodItem?) -> Unit,
    private val service: AdvisorConversation,
    private val bitmap: Bitmap,
    private val resolution: JalbevanImageResolution
) : ResultCallback<String> {
    override fun onError(msg: String, code: Int) {
        val tag = AdvisorConversation::class.java.simpleName
        SdkLogger.logError(tag, "Could not runPackageFoodRecognition: $msg")
        callback(null)
    }

    override fun retry() {
        // Runs the packaged-product recognition again with the stored bitmap, resolution and
        // callback.
        service.recognizePackagedProduct(bitmap, resolution, callback)
    }

    override fun onSuccess(result: String) {
        val x = FoodItemJson3(result)
        val product = JalbevanFoodItem.fromUPCResponse(x)
        callback(product)
    }
}
