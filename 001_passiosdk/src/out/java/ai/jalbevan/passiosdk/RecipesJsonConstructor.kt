/*
 * Stateless factory that builds a RecipesJson from a JSON string.
 */
package ai.jalbevan.passiosdk

internal object RecipesJsonConstructor : (String) -> RecipesJson {
    override fun invoke(json: String): RecipesJson {
        return RecipesJson(json)
    }
}
