/*
 * Singleton function that wraps a JSON string in a new JsonIngredient.
 */
package ai.jalbevan.passiosdk

object ModelFactory : (String) -> JsonIngredient {
    override fun invoke(ingredientNameJson: String): JsonIngredient {
        return JsonIngredient(ingredientNameJson)
    }
}
