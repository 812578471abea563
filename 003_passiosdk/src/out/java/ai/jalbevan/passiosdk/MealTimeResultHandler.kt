/*
 * Hands a fetched meal-time JSON string to the suggestion fetcher with the meal time, query and
 * cache flag; a null response yields an empty result list instead.
 */
package ai.jalbevan.passiosdk

import ai.jalbevan.passiosdk.passiofood.JalbevanMealTime

public class MealTimeResultHandler internal constructor(private val mealTime: JalbevanMealTime, private val query: String, private val callback: (List<FoodSearchResult>) -> Unit, private val useCache: Boolean): (String?) -> Unit {
    override fun invoke(json: String?) {
        if (json == null) {
            callback(listOf())
        } else {
            MealSuggestionFetcher.fetchSuggestions(mealTime, json, useCache, query, callback)
        }
    }
}
