/*
 * Does not call the callback directly. It wraps the food list and callback in a ListDelivery and
 * hands that to the repository's main executor, so the callback runs wherever that executor runs
 * tasks.
 */
package ai.jalbevan.passiosdk

import ai.jalbevan.passiosdk.JalbevanSDKImpl
import ai.jalbevan.passiosdk.passiofood.data.model.JalbevanFoodItem

/**
 * Dispatches Results Callback to the main thread
 */
internal class ListResultDispatcher(
    private val repository: JalbevanSDKImpl,
    private val callback: (List<JalbevanFoodItem>) -> Unit
) : (List<JalbevanFoodItem>) -> Unit {

    override fun invoke(products: List<JalbevanFoodItem>) {
        repository.mainExecutor.execute(ListDelivery(products, callback))
    }
}
