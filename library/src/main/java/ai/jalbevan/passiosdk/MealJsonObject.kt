/*
 * Parses meal JSON and, when meals is first read, builds one FoodJson per element of its "meal"
 * array.
 */
package ai.jalbevan.passiosdk

import org.json.JSONObject

internal class MealJsonObject(json: String) : JSONObject(json) {
    val lazyInfo = lazy(MealTimeLabelGetter(this))

    val meals = lazy {
        val meals = ArrayList<FoodJson>()
        // Throws JSONException if "meal" is missing or not an array.
        val mealsArray = getJSONArray("meal")
        repeat(mealsArray.length()) {
            val mealJson = mealsArray.getJSONObject(it).toString()
            meals.add(FoodJson(mealJson))
        }
        meals
    }

    init {
        lazy(MealTimeTitleReader(this))
    }
}
