/*
 * Turns a UPC lookup response into a food item, caching it under the UPC and passing it to
 * onResult; missing, empty or unparseable responses give null.
 */
package ai.jalbevan.passiosdk

import ai.jalbevan.passiosdk.passiofood.data.model.JalbevanFoodItem

public class UpcResponseHandler internal constructor(private val cacheHolder: FoodLookup, private val upc: String, private val onResult: (JalbevanFoodItem?) -> Unit): (RecognitionResult?, Boolean) -> Unit {
    override fun invoke(upcResponse: RecognitionResult?, networkError: Boolean) {
        if (upcResponse == null || upcResponse.results.isEmpty()) {
            // Null is cached for this UPC only when a network error is flagged.
            if (networkError) {
                cacheHolder.getFoodById().put(upc, null)
            }

            onResult(null)
            return
        }

        try {
            val foodItem = JalbevanFoodItem.Companion.fromSearchResponse(upcResponse.results.first(), true)
            cacheHolder.getFoodById().put(upc, foodItem)
            onResult(foodItem)
        } catch (ex: Exception) {
            PasLog.error(cacheHolder::class.java.simpleName, "Could not parse upcResponse: $upc")
            onResult(null)
        }
    }
}
