/*
 * Parses one food search result from JSON text and exposes its fields as lazy properties, so a
 * missing key throws JSONException only when that property is first read.
 */
package ai.jalbevan.passiosdk

import org.json.JSONObject

class FoodSearchResult(json: String) : JSONObject(json) {

    val type: String by lazy { getString("type") }

    val displayName: String by lazy { getString("displayName") }

    val shortName: String by lazy { getString("shortName") }

    val score: Double by lazy { getDouble("score") }

    val brandName: String by lazy { getString("brandName") }

    val iconId: String by lazy { getString("iconId") }

    val labelId: String by lazy { getString("labelId") }

    val scoredName: String by lazy { getString("scoredName") }

    val resultId: String by lazy { getString("resultId") }

    val nutritionPreview: NutritionFacts by lazy {
        // Round-trips the nested object through text because NutritionFacts is built from a JSON
        // string.
        NutritionFacts(getJSONObject("nutritionPreview").toString())
    }

    val tags: List<String>? by lazy { jsonArrayOrNull("tags")?.toStringList() }

}
