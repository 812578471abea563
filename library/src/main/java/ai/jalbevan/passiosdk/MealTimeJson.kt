/*
 * Wraps a meal-time JSON string, exposing its label and the entries of its "meal" array as
 * FoodSearchResult objects.
 */
package ai.jalbevan.passiosdk

import org.json.JSONObject

class MealTimeJson(json: String) : JSONObject(json) {
    val mealTimeLabel by lazy { getString("mealTimeLabel") }
    private val mealTimeTitle by lazy { getString("mealTimeTitle") }
    /**
     * Built once on first access. Each element is serialized back to text and parsed anew, and a
     * missing "meal" key throws JSONException at that point.
     */
    val meals by lazy {
        getJSONArray("meal").run {
            sequence {
                for (i in 0 until length()) yield(
                    FoodSearchResult(
                        getJSONObject(
                            i
                        ).toString()
                    )
                )
            }.toList()
        }
    }
}
