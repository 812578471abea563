/*
 * Reads "ingredientName" with getString when the lazy value is first needed.
 */
package ai.jalbevan.passiosdk

internal class IngredientNameLazy(private val item: FoodItemJson2) : () -> Any? {
    override fun invoke() = item.getString("ingredientName")
}
