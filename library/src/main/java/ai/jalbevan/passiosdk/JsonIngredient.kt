package ai.jalbevan.passiosdk

/**
 * Exposes three ingredient fields, each read from the JSON on first access and then cached.
 */
class JsonIngredient(json: String) : FoodSearchResult(json) {

    val ingredientName: String by lazy { getString("ingredientName") }
    val portionSize: String by lazy { getString("portionSize") }
    val weightGrams: Double by lazy { getDouble("weightGrams") }
}
