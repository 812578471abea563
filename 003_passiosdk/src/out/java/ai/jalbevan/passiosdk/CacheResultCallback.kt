package ai.jalbevan.passiosdk

/**
 * Cache the result.
 *
 * If there's no result, that is cached, too.
 */
internal class CacheResultCallback(
    val store: FoodLookup,
    val key: String,
    val callback: ListCallback
) : (FoodItemJson?, Boolean) -> Unit {
    override fun invoke(result: FoodItemJson?, success: Boolean) {
        // Only successful lookups are cached; the callback runs either way.
        if (success) {
            store.tagsById.put(key, result?.tags)
        }
        callback(result?.tags)
    }
}
