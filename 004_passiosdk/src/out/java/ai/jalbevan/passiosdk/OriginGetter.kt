package ai.jalbevan.passiosdk

internal class OriginGetter(private val product: ParsedJsonObject2): () -> List<JalbevanParentTag>? {
    @Override
    override fun invoke(): List<JalbevanParentTag> {
        // Builds the "origin" entries into tags with the shared ItemFactory instance.
        return JsonUtils.parseObjectList(product, "origin", ItemFactory.instance)
    }

}
