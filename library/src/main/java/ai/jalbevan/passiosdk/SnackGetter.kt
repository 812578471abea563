package ai.jalbevan.passiosdk

/**
 * The snack is optional, so the result is nullable; ParsedJsonPayloadFactory builds it.
 */
internal class SnackGetter(private val parent: CachedJsonObject): () -> ParsedJsonPayload? {
    override fun invoke(): ParsedJsonPayload? = getObjectOrNull(parent, "snack", ParsedJsonPayloadFactory)
}
