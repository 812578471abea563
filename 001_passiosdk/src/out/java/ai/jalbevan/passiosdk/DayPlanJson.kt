/*
 * Parses a day-plan JSON string. Each property is computed on first access, so a missing key fails
 * at that point.
 */
package ai.jalbevan.passiosdk

import org.json.JSONObject

internal class DayPlanJson(json: String) : JSONObject(json) {
    val dayTitle: String by lazy {
        getString("dayTitle")
    }
    val meals: List<String> by lazy {
        MealGetter(this)()
    }
    val dayPlans by lazy {
        DayNumberProvider(this)()
    }
}
