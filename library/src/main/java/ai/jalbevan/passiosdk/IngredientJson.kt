/*
 * Exposes an ingredient's name, portion size and gram weight from its JSON; each is read once, on
 * first access, through the FoodSearchResult getters.
 */
package ai.jalbevan.passiosdk

class IngredientJson(json: String) : FoodSearchResult(json) {

	val ingredientName by lazy { getString("ingredientName") }
	val portionSize by lazy { getString("portionSize") }
	val weightGrams by lazy { getDouble("weightGrams") }

}
