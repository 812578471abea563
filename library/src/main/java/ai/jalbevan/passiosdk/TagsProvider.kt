package ai.jalbevan.passiosdk

internal class TagsProvider(
    private val source: JsonFoodItem
) : () -> List<String>? {
    /**
     * Yields null rather than an empty list whenever getArrayOrNull yields null.
     */
    override fun invoke(): List<String>? =
        JsonUtils.getJSONArrayOrNull(source, "tags")?.let { JsonUtils.toStringList(it) }
}
