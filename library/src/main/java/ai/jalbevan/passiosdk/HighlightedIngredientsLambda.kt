/*
 * Returns "highlightedIngredients" as a string list, or null when getArrayOrNull yields null.
 */
package ai.jalbevan.passiosdk

internal class HighlightedIngredientsLambda(private val food: LazyFoodJson) : () -> List<String>? {
    override fun invoke(): List<String>? {
        val arr = food.getArrayOrNull("highlightedIngredients")
        return arr?.toStringList()
    }
}
