/*
 * Parses a meal event JSON string. Each field reads its key on first access, so a missing key
 * throws only then.
 */
package ai.jalbevan.passiosdk

import org.json.JSONObject

internal class MealEventJson(json: String) : JSONObject(json) {
    val action: String by lazy { getString("action") }
    val mealTime: String by lazy { getString("mealTime") }
    val date: String by lazy { getString("date") }
    val items: List<JsonIngredient> by lazy { parseObjectListOrEmpty(this, "items", ::JsonIngredient) }
}
