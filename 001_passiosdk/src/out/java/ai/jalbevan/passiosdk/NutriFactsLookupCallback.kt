package ai.jalbevan.passiosdk

import ai.jalbevan.passiosdk.passiofood.JalbevanImageResolution
import ai.jalbevan.passiosdk.passiofood.JalbevanSDKImpl

import android.graphics.Bitmap

/**
 * Nutri call result callback
 *
 * @param foodDataSource Food data source
 * @param bitmap input image
 * @param callback original callback
 * @param imageResolution image resolution
 * @param recognizedName name sent with the image request
 */
internal class NutriFactsLookupCallback(
    private val foodDataSource: JalbevanSDKImpl,
    private val bitmap: Bitmap,
    private val callback: (Any?) -> Unit,
    private val imageResolution: JalbevanImageResolution,
    private val recognizedName: String
) : (List<NutriFactsResult>) -> Unit {


    override fun invoke(result: List<NutriFactsResult>) {
        // Non-empty results go straight to the callback on the main executor.
        if (result.isNotEmpty()) {
            foodDataSource.runOnMainExecutor(ListDeliveryAction(result,callback))
        } else {
            // Empty results fall back to an advisor image request built from the same bitmap,
            // resolution and name. Its answer reaches the same callback.
            val conversationManager = foodDataSource.conversationManager
            val mainExecutorResultCallback = ListResultForwarder(foodDataSource, callback)
            val requestBuilder = ImageRequestBuilder(mainExecutorResultCallback, conversationManager,bitmap, imageResolution, recognizedName)
            AdvisorResponseParser.requestAdvisor(requestBuilder)
        }
    }
}
