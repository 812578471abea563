/*
 * Function object that, on each call, reads the "recipes" entry of the payload as
 * PreparationSource items through JsonUtils.
 */
package ai.jalbevan.passiosdk

internal class RecipesProvider(
    private val store: ParsedJsonPayload
) : Function0<List<PreparationSource>> {

    override fun invoke(): List<PreparationSource> {
        return JsonUtils.parseListOrEmpty(
            store, "recipes",
            PreparationSourceConstructor
        )
    }
}
