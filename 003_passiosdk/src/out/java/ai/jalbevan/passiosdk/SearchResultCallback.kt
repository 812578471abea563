/*
 * Parses a successful search response into a SearchResponse for onResult. On failure it logs the
 * message and passes null. onComplete repeats searchTerm with the stored query and settings.
 */
package ai.jalbevan.passiosdk

class SearchResultCallback(
    private val query: String,
    private val language: String,
    private val onResult: (SearchResponse?) -> Unit,
    private val forceRefresh: Boolean
) : ResultCallback<Any> {
    override fun onSuccess(result: Any) {
        val rawJson = result as String
        val searchResponse = SearchResponse(rawJson)
        onResult(searchResponse)
    }

    override fun onError(errorMsg: String, errorCode: Int) {
        PasLog.error(FoodApi::class.java.simpleName, "Could not fetch search result: $errorMsg")
        onResult(null)
    }

    override fun onComplete() {
        // The repeated search reports through the same onResult, so that callback may be called
        // again.
        FoodApi.searchTerm(query, language, onResult, forceRefresh)
    }
}
