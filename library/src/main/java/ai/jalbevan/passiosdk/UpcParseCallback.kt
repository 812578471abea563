package ai.jalbevan.passiosdk

import ai.jalbevan.passiosdk.passiofood.data.model.JalbevanFoodItem

/**
 * Turns the product-code answer (a JsonFoodItem, or null) into a food item. A definitive answer
 * (the server replied, even with "null") is kept in the lookup's cache under the code the caller
 * gave; a failed request is not cached, so the next call asks again.
 */
internal class UpcParseCallback(
    private val lookup: BarcodeFoodLookup,
    private val code: String,
    private val onResult: (JalbevanFoodItem?) -> Unit
) : (Any?, Boolean) -> Unit {

    override fun invoke(response: Any?, definitive: Boolean) {
        val item = (response as JsonFoodItem?)?.let { JalbevanFoodItem.fromUPCResponse(it) }
        if (definitive) {
            lookup.cache[code] = item
        }
        onResult(item)
    }
}
