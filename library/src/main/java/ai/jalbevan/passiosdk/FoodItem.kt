/*
 * Wraps a food item's JSON text as a JSONObject and reads each field lazily, parsing it on first
 * access and then caching it. Each portions and ingredients entry is turned back into text and
 * parsed again as its own object.
 */
package ai.jalbevan.passiosdk

import org.json.JSONObject

internal class FoodItem (json: String) : JSONObject(json) {
    /**
     * getString throws JSONException on first access if the key is missing.
     */
    val displayName by lazy { getString("displayName") }
    val internalName by lazy { getString("internalName") }
    val iconId by lazy { getString("iconId") }
    val type by lazy { getString("type") }
    val internalId by lazy { getString("internalId") }
    
    val portions: List<FoodPortionJson> by lazy {
        val list = ArrayList<FoodPortionJson>()
        val jArray = getJSONArray("portions")
        for (i in 0 until jArray.length()) {
            list.add(FoodPortionJson(jArray.getJSONObject(i).toString()))
        }
        list
    }

    /**
     * A missing ingredients key throws on first read, while an empty array gives an empty list.
     */
    val ingredients: List<JsonFoodItem> by lazy {
        val list = ArrayList<JsonFoodItem>()
        val jArray = getJSONArray("ingredients")
        for (i in 0 until jArray.length()) {
            list.add(JsonFoodItem(jArray.getJSONObject(i).toString()))
        }
        list
    }

    val refCode: String? by lazy { this.getStringOrNull("refCode") }
}
