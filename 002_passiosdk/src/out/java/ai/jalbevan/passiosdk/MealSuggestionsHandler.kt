/*
 * Works as a function on a nullable response string. A null response yields an empty list, and any
 * other response is forwarded with the stored arguments to SuggestionRequests.fetchSuggestions.
 */
package ai.jalbevan.passiosdk

import ai.jalbevan.passiosdk.passiofood.JalbevanMealTime

class MealSuggestionsHandler(
    private val mealTime: JalbevanMealTime,
    private val query: String?,
    private val callback: (List<FoodSearchResult>) -> Unit,
    private val refresh: Boolean,
) : (String?) -> Unit {

    override fun invoke(response: String?) {
        if (response == null) callback(listOf())
        else {
            SuggestionRequests.fetchSuggestions(mealTime, response, refresh, query, callback)
        }

    }

}
