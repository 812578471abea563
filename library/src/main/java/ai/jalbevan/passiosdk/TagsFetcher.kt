/*
 * Fetches tags once a token arrives. A null token reports null at once and makes no request;
 * otherwise the tag is passed as the URL to FoodLookup's asynchronous fetch.
 */
package ai.jalbevan.passiosdk

internal class TagsFetcher(
    private val tag: String,
    private val callback: (List<String>?) -> Unit
) : (String?) -> Unit {

    override fun invoke(s: String?) {
        if (s == null) {
            callback(null)
            return
        }

        FoodLookup.fetchFoodItemsAsync(
            token = s,
            url = tag,
            nativeMethodName = "fetchTagsFor",
            onStart = TokenRequestTask(tag, callback),
            onComplete = IngredientsResultMapper(callback)
        )
    }
}
