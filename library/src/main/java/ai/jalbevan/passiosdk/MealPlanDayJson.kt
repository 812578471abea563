/*
 * JSON wrapper for one plan day whose fields are read lazily, so a missing key throws only on
 * first access.
 */
package ai.jalbevan.passiosdk

import org.json.JSONObject

@Suppress("UNCHECKED_CAST")
internal class MealPlanDayJson(json: String) : JSONObject(json) {

    val dayNumber by lazy { getInt("dayNumber") }

    val dayTitle by lazy { getString("dayTitle") }

    /**
     * Reads the list under the key "meal", building each entry with MealLogResponse.
     */
    val meals by lazy { JsonUtils.parseListOrNull(this, "meal", ::MealLogResponse) }

}
