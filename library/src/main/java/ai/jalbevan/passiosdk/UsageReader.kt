package ai.jalbevan.passiosdk

internal class UsageReader(private val json: LazyJsonObject) : () -> LazyJsonHolder? {
    override fun invoke(): LazyJsonHolder? {
        // Built through LazyJsonHolderFactory; the result is nullable.
        return getObjectOrNull(json, "usage", LazyJsonHolderFactory)
    }

}
