/*
 * Exposes ingredient fields from JSON, each parsed once on first access.
 */
package ai.jalbevan.passiosdk

class IngredientData(json: String) : FoodSearchResult(json) {
    val ingredientName: String by lazy { getString("ingredientName") }

    val portionSize: String by lazy { getString("portionSize") }
    val weightGrams: Double by lazy { getDouble("weightGrams") }
}
