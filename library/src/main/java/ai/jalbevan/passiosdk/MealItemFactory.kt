/*
 * Converter used in list parsing that wraps each JSON string in an IngredientJson.
 */
package ai.jalbevan.passiosdk

internal object MealItemFactory : (String) -> IngredientJson {
    override fun invoke(jsonString: String): IngredientJson {
        return IngredientJson(jsonString)
    }
}
