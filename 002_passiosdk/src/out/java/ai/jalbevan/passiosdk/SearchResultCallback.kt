package ai.jalbevan.passiosdk

/**
 * A wrapper callback for our search result
 * @param query search query
 * @param callback callback which will be invoked with the parsed search result
 */
class SearchResultCallback(
    private val query: String?,
    private val locale: String?,
    private val callback: (ParsedSearchResult?) -> Unit,
    private val includeDetails: Boolean
) : ResultCallback<Any?> {
    override fun retry() {
        runSearch()
    }

    fun runSearch() {
        // Repeats the search with the same captured arguments.
        SearchService.searchFood(query, locale, callback, includeDetails)
    }

    override fun onError(message: String, errorCode: Int) {
        // Logged first, then reported as null, so callers never see the message or code.
        SdkLogger.error(SearchService::class.java.simpleName, "Could not fetch search result: $message")
        callback.invoke(null)
    }

    override fun onSuccess(result: Any?) {
        // A success result that is not a String throws ClassCastException.
        val response = result as String
        val parsedSearchResult = ParsedSearchResult(response)
        callback.invoke(parsedSearchResult)
    }
}
