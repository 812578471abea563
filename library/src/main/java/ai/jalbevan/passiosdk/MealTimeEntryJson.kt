/*
 * A JSONObject built from the given JSON text whose mealTimeLabel and meals are computed by their
 * initializers on first access.
 */
package ai.jalbevan.passiosdk

import org.json.JSONObject

internal class MealTimeEntryJson(json: String) : JSONObject(json) {
    val mealTimeLabel by lazy(MealTimeLabelLazy(this))

    init {
        lazy(MealTimeTitleLambda(this))
    }

    val meals by lazy(MealListLambda(this))
}
