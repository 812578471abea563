package ai.jalbevan.passiosdk

/**
 * Ingredient search result with its portion and weight.
 *
 */
class IngredientResult(json: String) : FoodSearchResult(json) {

    val ingredientName: String by lazy { this.getString("ingredientName") }
    val portionSize: String by lazy { this.getString("portionSize") }
    /**
     * Like the inherited fields, these throw on first read if their key is absent.
     */
    val weightGrams: Double by lazy { this.getDouble("weightGrams") }

}
