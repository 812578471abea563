/*
 * Adapts a raw JSON string callback into a SearchResponse callback, passing non-null JSON to
 * FoodApi.searchFood with the stored query, tag and cache flag.
 */
package ai.jalbevan.passiosdk

class ResponseHandler(
    val query: String?,
    val tag:String,
    val  callback: (SearchResponse?) -> Unit,
    val cacheEnabled: Boolean)
    : Function1<String?, Unit> {

        override fun invoke(json: String?) {
        // Null JSON skips parsing and reaches the callback as null.
        if (json == null) {
            callback(null)
        } else {
            FoodApi.searchFood(
                json,
                query,
                cacheEnabled,
                tag)
            { searchResponse ->
                callback(searchResponse)
            }
        }
    }

}
