/*
 * Reads the ingredientName string from the wrapped JSON on each call.
 */
package ai.jalbevan.passiosdk

internal class IngredientNameProvider(private val json: AdvisorItemJson): Function0<String> {
    override fun invoke(): String {
        return json.getString("ingredientName")
    }
}
