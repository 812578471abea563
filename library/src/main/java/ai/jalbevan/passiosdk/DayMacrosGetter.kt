package ai.jalbevan.passiosdk

internal class DayMacrosGetter(
    private val owner: CachedJsonObject,
) : () -> LazyParsedJsonObject {

    override fun invoke(): LazyParsedJsonObject {
        // If the reader returns null, the cast to non-null LazyParsedJsonObject throws.
        return getObjectOrNull(owner, "macros", MacrosKey) as LazyParsedJsonObject
    }
}
