package ai.jalbevan.passiosdk

internal class ParsedJsonObject(json: String) : LazyJsonObject(json) {
    /**
     * Both getters receive this object and run only on first access.
     */
    val firstLazy: Lazy<List<BrandJson>> = lazy(ResultsParser(this))

    val secondLazy: Lazy<List<String>> = lazy(AlternateNamesLookup(this))
}
