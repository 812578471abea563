/*
 * Turns a UPC search response into a food item from its first result, caches it in resultsById
 * under the UPC and returns it. An empty result list counts as a miss.
 */
package ai.jalbevan.passiosdk

import ai.jalbevan.passiosdk.passiofood.data.model.JalbevanFoodItem

class UpcSearchHandler(
    private val cache: FoodLookupService,
    private val upc: String,
    private val callback: (JalbevanFoodItem?) -> Unit
) : (FoodSearchResponse?, Boolean) -> Unit {

    override fun invoke(response: FoodSearchResponse?, isCacheOnly: Boolean) {
        if (response == null || response.results.isEmpty()) {
            // A null entry is stored only for cache-only misses, so other misses can be fetched
            // again.
            if (isCacheOnly) cache.resultsById.put(upc, null)
            callback(null)
            return
        }

        try {
            // Any results after the first are ignored.
            val upcResponse = JalbevanFoodItem.fromSearchResponse(response.results.first(), true)
            cache.resultsById.put(upc, upcResponse)
            callback(upcResponse)

        } catch (ex: Exception) {
            // The log names only the UPC, not the response.
            SdkLogger.logWarning(cache::class.java.simpleName, "Could not parse upcResponse: $upc")
            callback(null)
        }
    }
}
