/*
 * Handles one network response for the caller. An error is logged and answered with null. A
 * successful string body is parsed as a UPC response into a JalbevanFoodItem, and any parse
 * exception also gives null. onComplete then starts runPackageFoodRecognition.
 */
package ai.jalbevan.passiosdk

import ai.jalbevan.passiosdk.passiofood.JalbevanImageResolution
import ai.jalbevan.passiosdk.passiofood.data.model.JalbevanFoodItem
import android.graphics.Bitmap
import android.util.Log

/**
 * UPC/product endpoint callback: parses JalbevanFoodItem from response and invokes callback.
 */
internal class FoodRecognitionCallback(
    private val callback: (JalbevanFoodItem?) -> Unit,
    private val recognizer: AdvisorResponseParser,
    private val bitmap: Bitmap,
    private val resolution: JalbevanImageResolution,
) : ResultCallback2 {

    override fun onError(errorMessage: String, responseCode: Int) {
        Log.e("PAS-" + AdvisorResponseParser::class.java.simpleName, "Could not runPackageFoodRecognition: $errorMessage")
        callback.invoke(null)
    }

    override fun onSuccess(response: Any?) {
        val result = response as String
        try {
            val foodItem = JalbevanFoodItem.fromUPCResponse(UpcResponse(result))
            callback.invoke(foodItem)
        } catch (e: Exception) {
            Log.e("PAS-" + recognizer::class.java.simpleName, e.message.orEmpty())
            callback.invoke(null)
        }
    }

    /**
     * All four captured values go to the PackagedProductLambda, so the next stage can report to
     * the same callback with the same bitmap and resolution.
     */
    override fun onComplete() {
        val advisor = recognizer
        val bmp = bitmap
        val res = resolution
        val cb = callback
        val onError = PackagedProductLambda(cb, advisor, bmp, res)
        AdvisorResponseParser.runPackageFoodRecognition(onError)
    }
}
