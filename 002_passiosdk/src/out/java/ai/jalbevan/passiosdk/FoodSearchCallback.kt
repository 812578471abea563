/*
 * Handles the raw response of a food search. Success builds at most one JalbevanFoodItem, an error
 * yields null, and retry reissues the same search with the same callback.
 */
package ai.jalbevan.passiosdk

import ai.jalbevan.passiosdk.passiofood.data.model.JalbevanFoodItem

internal class FoodSearchCallback(
    val query: String,
    val sourceId: String,
    val callback: ((JalbevanFoodItem?) -> Unit),
    val includeDetails: Boolean
): ResultCallback<String> {
    /**
     * Only the first search result is turned into a JalbevanFoodItem; the rest are ignored.
     */
    override fun onSuccess(result: String) {
        val foodItemResponse = FoodSearchResponse(result)
        val firstResult = foodItemResponse.results.firstOrNull() ?: return callback(null)
        // The short-name flag comes from the query, not the response, and is passed on to the item
        // builder.
        val isShortName = ShortNameMetadata.isShortNameMetadata(query)
        val jalbevanFoodItemResult = JalbevanFoodItem.fromSearchResponse(firstResult, isShortName)
        callback(jalbevanFoodItemResult)
    }

    /**
     * The message and error code are dropped, so the caller only ever sees null.
     */
    override fun onError(message: String, errorCode: Int) {
        callback(null)
    }

    override fun retry() {
        JalbevanFoodApi.searchFood(query, sourceId, callback, includeDetails)
    }
}
