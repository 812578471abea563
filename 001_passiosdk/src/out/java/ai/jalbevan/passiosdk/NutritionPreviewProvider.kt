/*
 * Reads the nutritionPreview object, re-serializes it and parses it into a FoodItem; a missing key
 * throws JSONException.
 */
package ai.jalbevan.passiosdk

import org.json.JSONObject

// Provider for nutritionPreview field (FoodItem)
internal class NutritionPreviewProvider(private val json: LazyJsonRecord) : Function0<Any?> {
    override fun invoke(): Any {
        val str = (json as JSONObject).getJSONObject("nutritionPreview").toString()
        return FoodItem(str)
    }
}
