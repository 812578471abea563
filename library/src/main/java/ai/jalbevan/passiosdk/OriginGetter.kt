package ai.jalbevan.passiosdk

internal class OriginGetter(private val product: ParsedJsonObject2): () -> List<SourcedJson>? {
    @Override
    override fun invoke(): List<SourcedJson>? {
        // Builds the "origin" entries into tags with StringToSourcedJsonRef.
        return JsonUtils.parseListOrNull(product, "origin", StringToSourcedJsonRef)
    }

}
