/*
 * Parses a search-result JSON string right away, then exposes each section through a getter object
 * that runs once, on first access.
 */
package ai.jalbevan.passiosdk

import org.json.JSONObject

/**
 * Malformed JSON throws from the JSONObject constructor, so no instance is ever half built.
 */
class FoodSearchJson(
    json: String,
) : JSONObject(json) {
    val products = lazy(FoodSearchProductsGetter(this))
    val nutrients = lazy(FoodSearchNutrientsGetter(this))
    val servingSize = lazy(FoodSearchServingSizeGetter(this))
    private val resultType = lazy(TypeGetter(this))
    val brand = lazy(FoodSearchBrandGetter(this))
    val categories = lazy(FoodSearchCategoriesGetter(this))
    val attributes = lazy(FoodSearchAttributesGetter(this))
    val metadata = lazy(FoodSearchMetadataGetter(this))
}
