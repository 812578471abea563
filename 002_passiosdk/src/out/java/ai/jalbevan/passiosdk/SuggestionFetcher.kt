/*
 * Handles the outcome of a suggestion request. Retry restarts fetchSuggestionsWithCallback with
 * the same arguments, and success turns each object of the JSON array into a FoodSearchResult.
 * Failure is logged and reported as an empty list.
 */
package ai.jalbevan.passiosdk

import ai.jalbevan.passiosdk.passiofood.JalbevanMealTime
import org.json.JSONArray

class SuggestionFetcher(
    private val mealTime: JalbevanMealTime,
    private val query: String?,
    private val callback: (List<FoodSearchResult>) -> Unit,
    private val refresh: Boolean,
) : ResultCallback<Any?> {

    override fun retry() {
        SuggestionRequests.fetchSuggestionsWithCallback(mealTime, query, callback, refresh)
    }

    override fun onSuccess(response: Any?) {
        // The response must be a String holding a JSON array; anything else throws here.
        val json = JSONArray(response as String)
        val results = mutableListOf<FoodSearchResult>()
        for (i in 0 until json.length()) {
            val row = json.getJSONObject(i)
            results.add(FoodSearchResult(row.toString()))
        }

        callback(results)
    }

    override fun onError(message: String, code: Int) {
        SdkLogger.logError(SuggestionRequests::class.java.simpleName, "Could not fetch suggestions: $message")

        // Callers see a failure only as an empty list, the same as a result with no suggestions.
        callback(listOf())
    }

}
