package ai.jalbevan.passiosdk

/**
 * The snack is optional, so the result is nullable; MealFactory builds it.
 */
internal class SnackGetter(private val parent: CachedJsonObject): () -> ParsedJsonPayload? {
    override fun invoke(): ParsedJsonPayload? = getObjectOrNull(parent, "snack", MealFactory)
}
