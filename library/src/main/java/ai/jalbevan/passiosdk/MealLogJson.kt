/*
 * JSON wrapper whose fields parse on first access; action, mealTime and date throw if absent,
 * while items come from JsonUtils.parseListOrNull through MealItemFactory.
 */
package ai.jalbevan.passiosdk

import org.json.JSONObject

@Suppress("UNCHECKED_CAST")
internal class MealLogJson(json: String) : JSONObject(json) {

    val action by lazy { getString("action") }

    val mealTime by lazy { getString("mealTime") }

    val date by lazy { getString("date") }

    val items by lazy {
        JsonUtils.parseListOrNull(this, "items", MealItemFactory)
    }

}
