package ai.jalbevan.passiosdk

internal class RecipesProvider(
    private val store: ParsedJsonPayload
) : Function0<List<PSDKRecipe?>> {

    /**
     * Each "recipes" entry is mapped by RecipeFactory, and the list can hold null elements.
     */
    override fun invoke(): List<PSDKRecipe?> {
        return store.extractPropertyList(
            propertyName = "recipes",
            mapper = RecipeFactory
        )
    }
}
