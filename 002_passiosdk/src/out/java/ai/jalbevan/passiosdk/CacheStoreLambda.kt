/*
 * Stores the fetched tags under the key only on success, then always passes the tags, which may be
 * null, to the callback.
 */
package ai.jalbevan.passiosdk

internal class CacheStoreLambda(private val cache: FoodLookupService, private val key: String, private val callback: KeywordsCallback) :
    Function2<FoodItemJson3?, Boolean, Unit> {
    override fun invoke(x: FoodItemJson3?, success: Boolean) {
        if (success) {
            cache.tagsById[key] = x?.tags
        }
        callback.invoke(x?.tags)
    }
}
