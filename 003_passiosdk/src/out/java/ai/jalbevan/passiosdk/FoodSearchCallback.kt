/*
 * Handles a food search response. On success it parses the JSON into a RecognitionResult, converts
 * its first result into a JalbevanFoodItem and passes it to onResult, or passes null if there are
 * no results. On error it passes null. onComplete calls fetchFoodItemByLabel again with the stored
 * arguments and the same onResult, so each call starts another request.
 */
package ai.jalbevan.passiosdk

import ai.jalbevan.passiosdk.passiofood.data.model.JalbevanFoodItem

class FoodSearchCallback(
    private val searchQuery: String,
    private val locale: String,
    private val endpoint: String,
    private val apiKey: String,
    private val onResult: (JalbevanFoodItem?) -> Unit,
    private val includeBarcode: Boolean,
    private val useCache: Boolean
): ResultCallback<Any> {
    override fun onSuccess(result: Any) {
        val rawJson = result as String
        val recognitionResult = RecognitionResult(rawJson)
        // A response with no results is reported as a null item. Only the first
        // match is passed on.
        val item = recognitionResult.results.firstOrNull() ?: return onResult(null)
        // includeBarcode is passed on so the conversion can decide whether barcode data is kept.
        val jalbevanFoodItem = JalbevanFoodItem.fromSearchResponse(item, includeBarcode)
        onResult(jalbevanFoodItem)
    }

    override fun onError(errorMsg: String, errorCode: Int) {
        onResult(null)
    }

    /**
     * The request reuses every constructor value unchanged, including useCache.
     */
    override fun onComplete() {
        FoodApi.fetchFoodItemByLabel(
            searchQuery,
            locale,
            endpoint,
            apiKey,
            onResult,
            includeBarcode,
            useCache
        )
    }
}
