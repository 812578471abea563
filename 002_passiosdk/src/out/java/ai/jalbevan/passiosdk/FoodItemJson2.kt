/*
 * Parsed JSON object for a food item; each optional string field is read from the object lazily,
 * once, on first access.
 */
package ai.jalbevan.passiosdk

import org.json.JSONObject

internal class FoodItemJson2(json: String): JSONObject(json) {

    val ingredients: String? by lazy {
        JsonUtils.optString(this, "ingredients")
    }

    val owner: String? by lazy {
        JsonUtils.optString(this, "owner")
    }

    val productCode: String? by lazy {
        JsonUtils.optString(this, "productCode")
    }

    private val country: String? by lazy {
        JsonUtils.optString(this, "country")
    }
}
