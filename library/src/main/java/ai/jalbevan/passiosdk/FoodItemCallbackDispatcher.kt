package ai.jalbevan.passiosdk

import ai.jalbevan.passiosdk.JalbevanSDKImpl
import ai.jalbevan.passiosdk.passiofood.data.model.JalbevanFoodItem

/**
 * Dispatch foodItem callback to the main thread
 */
internal class FoodItemCallbackDispatcher(
    private val repository: JalbevanSDKImpl,
    private val callback: (JalbevanFoodItem?) -> Unit
) : (JalbevanFoodItem?) -> Unit {

    /**
     * Like FoodItemDispatcher, but binds the item through BoundFoodItemTask.
     */
    override fun invoke(product: JalbevanFoodItem?) {
        repository.mainExecutor.execute(BoundFoodItemTask(callback, product))
    }
}
