package ai.jalbevan.passiosdk

internal class ParsedJsonObject(json: String) : LazyJsonObject(json) {
    /**
     * Both getters receive this object and run only on first access.
     */
    val firstLazy: Lazy<*> = lazy(ParsedJsonObjectFirstGetter(this))

    val secondLazy: Lazy<*> = lazy(ParsedJsonObjectSecondGetter(this))
}
