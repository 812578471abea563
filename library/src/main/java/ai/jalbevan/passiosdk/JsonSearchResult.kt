package ai.jalbevan.passiosdk

/**
 * Search response whose results list is parsed on first access.
 */
internal class JsonSearchResult(json: String) : LazyJsonObject(json) {

    init {
        // the lazy created here is not stored
        lazy(AlternativesListProvider(this))
    }

    val results: Lazy<List<SearchResponseItem>> = lazy(ResultsListGetter(this))

}
