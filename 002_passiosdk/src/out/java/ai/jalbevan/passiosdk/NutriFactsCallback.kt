/*
 * Receives nutrition-facts results for an image. A non-empty list goes straight to the caller on
 * the SDK's main executor. An empty list instead sends the same bitmap, resolution and query, with
 * the SDK language, to the advisor's image recognition. That result arrives through
 * AdvisorResultCallback.
 */
package ai.jalbevan.passiosdk

import ai.jalbevan.passiosdk.passiofood.JalbevanImageResolution
import ai.jalbevan.passiosdk.passiofood.data.model.JalbevanAdvisorFoodInfo
import android.graphics.Bitmap

internal class NutriFactsCallback(
    private val outer: JalbevanSDK2,
    private val bitmap: Bitmap,
    private val callback: (List<JalbevanAdvisorFoodInfo>) -> Unit,
    private val resolution: JalbevanImageResolution,
    private val query: String
) : (List<JalbevanAdvisorFoodInfo>) -> Unit {

    override fun invoke(nutriFactsResult: List<JalbevanAdvisorFoodInfo>) {
        if (nutriFactsResult.isNotEmpty()) {
            outer.mainExecutor.execute {
                callback(nutriFactsResult)
            }
        } else {
            outer.advisor.recognizeImage(
                bitmap,
                resolution,
                query,
                outer.language,
                AdvisorResultCallback(outer, callback)
            )
        }
    }

}
