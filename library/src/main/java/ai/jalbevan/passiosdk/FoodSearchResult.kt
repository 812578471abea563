/*
 * The search result is itself the parsed JSONObject, and each property reads its key only on first
 * access and then caches it. A missing key or wrong type therefore throws JSONException when that
 * property is first read, not at construction. IngredientResult extends this class with more
 * fields read the same way.
 */
package ai.jalbevan.passiosdk

import org.json.JSONObject

/**
 * Search result whose fields are read lazily from its JSON.
 *
 */
open class FoodSearchResult(json: String) : JSONObject(json) {

    val type: String by lazy { this.getString("type") }
    val displayName: String by lazy { this.getString("displayName") }
    val stemmedDisplayName: String by lazy { this.getString("stemmedDisplayName") }
    val shortName: String by lazy { this.getString("shortName") }
    val score: Double by lazy { this.getDouble("score") }
    val brandName: String by lazy { this.getString("brandName") }
    val iconId: String by lazy { this.getString("iconId") }
    val labelId: String by lazy { this.getString("labelId") }
    val synonymId: String by lazy { this.getString("synonymId") }
    val scoredName: String by lazy { this.getString("scoredName") }
    val recipeId: String by lazy { this.getString("recipeId") }
    val referenceId: String by lazy { this.getString("referenceId") }
    val resultId: String by lazy { this.getString("resultId") }

    /**
     * The nested object is turned back into a string because NutritionFacts is built from JSON
     * text.
     */
    val nutritionPreview: NutritionFacts by lazy { NutritionFacts(this.getJSONObject("nutritionPreview").toString()) }
    /**
     * Unlike the other fields, tags is null when the key is absent instead of throwing.
     */
    val tags: List<String>? by lazy { JsonUtils.getJSONArrayOrNull(this, "tags")?.let { JsonUtils.toStringList(it) } }

}
