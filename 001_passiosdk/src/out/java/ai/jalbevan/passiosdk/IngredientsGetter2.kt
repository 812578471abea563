/*
 * Each call parses the "ingredients" list of a source object into records built by the ingredient
 * factory; the result may be null.
 */
package ai.jalbevan.passiosdk

class IngredientsGetter2(private val source: LazyJsonObject3) : () -> List<LazyJsonRecord>? {
    override fun invoke(): List<LazyJsonRecord>? {
        return JsonUtils.parseListOrNull(source, "ingredients", IngredientFactory)
    }
}
