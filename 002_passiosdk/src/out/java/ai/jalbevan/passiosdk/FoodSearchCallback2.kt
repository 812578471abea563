package ai.jalbevan.passiosdk

import ai.jalbevan.passiosdk.passiofood.data.model.JalbevanFoodItem

/**
 * A callback capturing all the arguments needed to run the food item lookup again
 * @param query search query
 * @param callback callback which will be invoked with the resultant JalbevanFoodItem
 */
class FoodSearchCallback2(
    private val query: String?,
    private val locale: String,
    private val region: String,
    private val tag: String,
    private val callback: (JalbevanFoodItem?) -> Unit,
    private val includeDetails: Boolean,
    private val debounceByIndexPhrase: Boolean
) : ResultCallback<Any?> {

    override fun retry() {
        // Repeats the lookup with exactly the captured arguments.
        SearchService.fetchFoodItemByLabel(query, locale, region, tag, callback, includeDetails, debounceByIndexPhrase)
    }

    override fun onError(message: String, errorCode: Int) {
        // Errors reach the caller only as null; the message and code are dropped.
        callback.invoke(null)
    }

    override fun onSuccess(result: Any?) {
        val response = result as String
        val parsedSearchResult = FoodSearchResponse(response)
        // Only the first result becomes the item; an empty result list yields null.
        val firstResult = parsedSearchResult.results.firstOrNull()
        val item = if (firstResult == null) null else JalbevanFoodItem.fromSearchResponse(firstResult, includeDetails)
        callback.invoke(item)
    }
}
