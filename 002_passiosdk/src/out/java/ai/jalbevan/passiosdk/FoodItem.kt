/*
 * Wraps one food record's JSON text and exposes its fields as lazy properties, so each key is read
 * only on first access and the value is cached afterwards.
 */
package ai.jalbevan.passiosdk

import org.json.JSONObject

internal class FoodItem(json: String) : JSONObject(json) {

    val displayName: String by lazy {
        getString("displayName")
    }

    val internalName: String by lazy {
        getString("internalName")
    }

    val iconId: String by lazy {
        getString("iconId")
    }

    private val type by lazy {
        getString("type")
    }

    val internalId: String by lazy {
        getString("internalId")
    }

    /**
     * Each portions element is turned back into JSON text and wrapped. A missing array makes
     * getJSONArray throw on first access, and an empty array gives an empty list.
     */
    val portions: List<FoodItemJson> by lazy {

        val items = mutableListOf<FoodItemJson>()

        val jArray = getJSONArray("portions")
        for (i in 0 until jArray.length()) {
            items.add(FoodItemJson(jArray.getJSONObject(i).toString()))
        }

        items
    }

    val ingredients: List<FoodItemJson3> by lazy {
        val items = mutableListOf<FoodItemJson3>()
        val jArray = getJSONArray("ingredients")
        for (i in 0 until jArray.length()) {
            items.add(FoodItemJson3(jArray.getJSONObject(i).toString()))
        }
        items
    }

    val refCode: String? by lazy { nullableString("refCode") }
}
