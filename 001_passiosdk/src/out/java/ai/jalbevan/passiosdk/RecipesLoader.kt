/*
 * Builds RecipeJson items from the "recipes" key through LazyHelper and returns a nullable list.
 */
package ai.jalbevan.passiosdk

class RecipesLoader(
    private val json: RecipesJson,
) : Function0<List<RecipeJson>?> {
    override fun invoke(): List<RecipeJson>? {
        return LazyHelper.parseListOrNull(json, "recipes", RecipeJsonFactory.FACTORY)
    }
}
