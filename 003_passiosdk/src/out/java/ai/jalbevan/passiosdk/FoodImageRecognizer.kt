/*
 * Turns the outcome of a request with a string result into a food item for a callback. Success
 * parses the string as a UPC response, and errors are logged before null is delivered. Completion
 * hands the image to the advisor's packaged-product recognition with the same callback.
 */
package ai.jalbevan.passiosdk

import ai.jalbevan.passiosdk.passiofood.JalbevanImageResolution
import ai.jalbevan.passiosdk.passiofood.data.model.JalbevanFoodItem
import android.graphics.Bitmap

/**
 * Pass the recognized food item to a callback
 */
internal class FoodImageRecognizer(val callback: (JalbevanFoodItem?) -> Unit, val advisor: AdvisorConversation, val image: Bitmap, val resolution: JalbevanImageResolution) : ResultCallback<String> {
    override fun onError(message: String, code: Int) {
        PasLog.error(AdvisorConversation::class.java.simpleName, "Could not runPackageFoodRecognition: $message")
        // Null tells the caller that recognition failed.
        callback(null)
    }

    override fun onComplete() {
        advisor.recognizePackagedProduct(image, resolution, callback)
    }

    override fun onSuccess(result: String) {
        val foodItemJson = FoodItemJson(result)
        val foodItem = JalbevanFoodItem.fromUPCResponse(foodItemJson)
        callback(foodItem)
    }
}
