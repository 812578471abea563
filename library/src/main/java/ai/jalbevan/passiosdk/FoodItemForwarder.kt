/*
 * Hands each received food item to the listener by scheduling FoodItemCallbackInvoker on the SDK's
 * main executor.
 */
package ai.jalbevan.passiosdk

import ai.jalbevan.passiosdk.JalbevanSDKImpl
import ai.jalbevan.passiosdk.passiofood.data.model.JalbevanFoodItem

class FoodItemForwarder(
    private val dispatcher: JalbevanSDKImpl,
    private val listener: OnceCallback<JalbevanFoodItem>
) : (JalbevanFoodItem) -> Unit {
    override fun invoke(item: JalbevanFoodItem) {
        dispatcher.mainExecutor.execute(FoodItemCallbackInvoker(listener, item))
    }
}
