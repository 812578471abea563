package ai.jalbevan.passiosdk

internal class IngredientsProvider(private val source: LazyJsonObject6) : () -> Any? {
    override fun invoke(): Any? {
        // Reads "ingredients" as a string, or null when it is absent.
        return JsonUtils.getStringOrNull(source, "ingredients")
    }
}
