/*
 * Returns recipeId from the brand JSON and throws JSONException when it is missing.
 */
package ai.jalbevan.passiosdk

internal class RecipeIdGetter(private val source: BrandJson): Function0<String> {

    @Override
    override fun invoke(): String {
        return source.getString("recipeId")
    }

}
