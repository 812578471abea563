/*
 * Does not call the callback directly. It wraps the item and callback in a FoodItemCallback and
 * hands that to the repository's main executor, which decides the thread.
 */
package ai.jalbevan.passiosdk

import ai.jalbevan.passiosdk.JalbevanSDKImpl
import ai.jalbevan.passiosdk.passiofood.data.model.JalbevanFoodItem

/**
 * Dispatches JalbevanFoodItem to main callback
 */
internal class FoodItemDispatcher(
    private val repository: JalbevanSDKImpl,
    private val callback: (JalbevanFoodItem?) -> Unit
) : (JalbevanFoodItem?) -> Unit {

    override fun invoke(foodItem: JalbevanFoodItem?) {
        repository.mainExecutor.execute(FoodItemCallback(foodItem, callback))
    }
}
