/*
 * Builds a RecipesJson from JSON text; FACTORY is one shared instance.
 */
package ai.jalbevan.passiosdk

internal class WrapperFactory : Function1<String, RecipesJson?> {
    override fun invoke(json: String) = RecipesJson(json)

    companion object {
        internal val FACTORY = WrapperFactory()
    }
}
