/*
 * Parses one day's JSON lazily: its number, its title and the MealTimeJson list read from the meal
 * field.
 */
package ai.jalbevan.passiosdk

import org.json.JSONObject

class DayJson(json: String) : JSONObject(json) {

    val dayNumber by lazy { getInt("dayNumber") }
    val dayTitle: String by lazy { getString("dayTitle") }
    val meals by lazy { parseObjectList(this, "meal", ::MealTimeJson) }

}
