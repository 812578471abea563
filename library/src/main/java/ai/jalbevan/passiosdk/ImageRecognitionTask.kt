package ai.jalbevan.passiosdk

import ai.jalbevan.passiosdk.passiofood.JalbevanImageResolution
import ai.jalbevan.passiosdk.passiofood.data.model.JalbevanFoodItem

import android.graphics.Bitmap
import android.util.Log

/**
 * Network callback of the packaged-product recognition (vision/extractPackagedProduct). The answer
 * is a product record, read like a product-code answer; errors are logged and reach the callback as
 * a null item. An expired token runs the same recognition again with the same bitmap, resolution and
 * callback.
 */
internal class ImageRecognitionTask(
    private val callback: (JalbevanFoodItem?) -> Unit,
    private val imageEncoder: AdvisorResponseUtils,
    private val bitmap: Bitmap,
    private val resolution: JalbevanImageResolution
) : Callback {

    override fun onError(message: String, code: Int) {
        val tag = AdvisorResponseUtils::class.java.simpleName
        Log.e("PAS-$tag", "Could not runPackageFoodRecognition: $message")
        callback(null)
    }

    override fun onComplete() {
        AdvisorResponseUtils.requestWithToken(
            PackagedProductRecognizer(callback, imageEncoder, bitmap, resolution)
        )
    }

    override fun onSuccess(result: Any?) {
        val product = JalbevanFoodItem.fromUPCResponse(JsonFoodItem(result as String))
        callback(product)
    }
}
