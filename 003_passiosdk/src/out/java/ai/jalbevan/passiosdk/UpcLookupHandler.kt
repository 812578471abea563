/*
 * Handles a UPC lookup response. A parsed food item is cached under the UPC in the owner's map and
 * then passed on. A parse failure is logged and yields null without caching. A missing response
 * yields null, and it is cached as null only when the flag marks a barcode error.
 */
package ai.jalbevan.passiosdk

import ai.jalbevan.passiosdk.passiofood.data.model.JalbevanFoodItem

internal class UpcLookupHandler(
    private val owner: FoodLookup,
    private val upc: String,
    private val onResult: (JalbevanFoodItem?) -> Unit
) : (FoodItemJson?, Boolean) -> Unit {
    override fun invoke(upcResponse: FoodItemJson?, isBarcodeError: Boolean) {
        if (upcResponse != null) {
            try {
                val result = JalbevanFoodItem.fromUPCResponse(upcResponse)
                FoodLookup.getFoodById(owner)[upc] = result
                onResult(result)
            } catch (e: Exception) {
                PasLog.error(owner.javaClass.simpleName, "Could not parse upcResponse: $upcResponse")
                onResult(null)
            }
        } else {
            if (isBarcodeError) {
                FoodLookup.getFoodById(owner)[upc] = null
            }
            onResult(null)
        }
    }
}
