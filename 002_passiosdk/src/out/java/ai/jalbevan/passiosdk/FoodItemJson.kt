/*
 * Wraps a JSON string as a JSONObject and exposes a few fields as nullable properties, each parsed
 * on first access and then cached.
 */
package ai.jalbevan.passiosdk

import org.json.JSONObject

class FoodItemJson(json: String) : JSONObject(json) {

    val weight: UnitValue? by lazy {
        JsonUtils.parseObject(this, "weight") { UnitValue(it) }
    }

    val name: String? by lazy {
        JsonUtils.optStringOrNull(this, "name")
    }

    val quantity: Double? by lazy {
        JsonUtils.optDoubleOrNull(this, "quantity")
    }

    val suggestedQuantities: List<Double>? by lazy {
        JsonUtils.optJsonArray(this, "suggestedQuantity")?.let { arr ->
            ArrayList<Double>().apply {
                for (i in 0 until arr.length()) {
                    // getDouble throws JSONException for an element that is not numeric.
                    add(arr.getDouble(i))
                }
            }
        }
    }
}
