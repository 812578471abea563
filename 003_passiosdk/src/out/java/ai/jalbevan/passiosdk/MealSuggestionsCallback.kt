/*
 * Turns a meal suggestion response into search results. A success and an error both end in the
 * callback, and an error delivers an empty list after a warning. onComplete reloads suggestions
 * with the same meal time, text and force flag.
 */
package ai.jalbevan.passiosdk

import ai.jalbevan.passiosdk.passiofood.JalbevanMealTime
import org.json.JSONArray

internal class MealSuggestionsCallback(
        private val mealTime: JalbevanMealTime,
        private val text: String,
        private val callback: (List<FoodSearchResult>) -> Unit,
        private val forceRetrieveSuggestions: Boolean
) : ResultCallback<Any> {

    override fun onComplete() {
        MealSuggestionFetcher.loadSuggestions(mealTime, text, callback, forceRetrieveSuggestions)
    }

    override fun onSuccess(resultJson: Any) {
        val jsonArray = JSONArray(resultJson as String)
        // Each array element is serialized back to a string so FoodSearchResult parses it itself.
        // An empty array gives an empty list.
        val results = List<FoodSearchResult>(jsonArray.length()) {
            FoodSearchResult(json = jsonArray.getJSONObject(it).toString())
        }
        callback(results)
    }

    override fun onError(errorMessage: String, code: Int) {
        PasLog.warn(MealSuggestionFetcher::class.java.simpleName, "Could not fetch suggestions: $errorMessage")
        callback(emptyList())
    }
}
