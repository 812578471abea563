/*
 * Reads highlightedIngredients from recipe data as a string list, or null when getJSONArrayOrNull
 * finds no array.
 */
package ai.jalbevan.passiosdk

internal class HighlightedIngredientsGetter(private val source: RecipeData): () -> List<String>? {

    @Override
    override fun invoke(): List<String>? {
        val array = JsonUtils.getJSONArrayOrNull(source, "highlightedIngredients") ?: return null
        return JsonUtils.toStringList(array)
    }

}
