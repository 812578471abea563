/*
 * Receives a UPC lookup response and a cache-only flag. It converts the response, caches it under
 * the UPC in resultsById and hands it to the callback, giving null on a miss or a parse failure.
 */
package ai.jalbevan.passiosdk

import ai.jalbevan.passiosdk.passiofood.data.model.JalbevanFoodItem

class UpcLookupHandler(
    private val cache: FoodLookupService,
    private val upc: String,
    private val callback: (JalbevanFoodItem?) -> Unit
) : (FoodItemJson3?, Boolean) -> Unit {

    override fun invoke(response: FoodItemJson3?, isCacheOnly: Boolean) {
        if (response == null) {
            // A miss is cached as null only when isCacheOnly is true; a parse failure caches
            // nothing.
            if (isCacheOnly) cache.resultsById.put(upc, null)
            callback(null)
            return
        }

        try {
            val upcResponse = JalbevanFoodItem.fromUPCResponse(response)
            cache.resultsById.put(upc, upcResponse)
            callback(upcResponse)

        } catch (ex: Exception) {
            SdkLogger.logWarning(cache::class.java.simpleName, "Could not parse upcResponse: $response")
            callback(null)
        }
    }
}
