/*
 * Handles a UPC lookup reply for one key, caching and reporting the parsed food item. A non-empty
 * reply is parsed from its first entry. A parse failure is logged and reported as null without
 * touching the cache.
 */
package ai.jalbevan.passiosdk

import ai.jalbevan.passiosdk.passiofood.data.model.JalbevanFoodItem
import android.util.Log

internal class UpcResponseHandler(
    private val owner: UpcProductLookup,
    private val key: String,
    private val callback: (JalbevanFoodItem?) -> Unit
) : Function2<LazyJsonModel?, Boolean, Unit> {
    override fun invoke(lazyJsonModel: LazyJsonModel?, isError: Boolean) {
        if (lazyJsonModel != null && (lazyJsonModel.lazyFields.value as List<*>).isNotEmpty()) {
            try {
                val result = JalbevanFoodItem.fromSearchResponse(
                    (lazyJsonModel.lazyFields.value as List<*>).first() as FoodSearchJson,
                    true
                )
                owner.cache[key] = result
                callback(result)
            } catch (t: Exception) {
                val simpleName = owner.javaClass.simpleName
                Log.e("PAS-$simpleName", "Could not parse upcResponse: $key")
                callback(null)
                return
            }
            return
        }
        // Only an error reply caches null for the key; an empty or null reply that is not an error
        // leaves the cache as it was.
        if (isError) {
            owner.cache[key] = null
        }
        callback(null)
    }
}
