/*
 * Handles a product-code response for UpcProductLookup. A non-null response is converted to a food
 * item, cached under the original upcCode and passed on. A conversion exception is logged and
 * passes null without caching. A null response passes null and caches the miss only when
 * changeResult is true.
 */
package ai.jalbevan.passiosdk

import ai.jalbevan.passiosdk.passiofood.data.model.JalbevanFoodItem
import android.util.Log

internal class UpcResponseHandler2(
    private val upcProductLookup: UpcProductLookup,
    private val upcCode: String,
    private val callback: (JalbevanFoodItem?) -> Unit
) : (LazyConfigJson?, Boolean) -> Unit {
    override fun invoke(p1: LazyConfigJson?, changeResult: Boolean) {
        if (p1 != null) try {
            val foodItem = JalbevanFoodItem.fromUPCResponse(p1)
            upcProductLookup.cache[upcCode] = foodItem
            callback(foodItem)

        } catch (e: Exception) {
            Log.e(
                "PAS-" + upcProductLookup.javaClass.simpleName,
                "Could not parse upcResponse: $p1"
            )
            callback(null)
        } else {
            if (changeResult) {
                upcProductLookup.cache[upcCode] = null
            }
            callback(null)
        }
    }
}
