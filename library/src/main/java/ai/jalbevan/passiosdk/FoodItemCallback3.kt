/*
 * Forwards a possibly null selected food item to a OnceCallback by posting the call onto the SDK's
 * main executor instead of calling it directly.
 */
package ai.jalbevan.passiosdk

import ai.jalbevan.passiosdk.JalbevanSDKImpl
import ai.jalbevan.passiosdk.passiofood.data.model.JalbevanFoodItem

internal class FoodItemCallback3(private val executor: JalbevanSDKImpl, private val callback: OnceCallback<JalbevanFoodItem?>) : (JalbevanFoodItem?) -> Unit {
    public override fun invoke(selectedFoodItem: JalbevanFoodItem?) {
        this.executor.mainExecutor.execute { this.callback.invoke(selectedFoodItem) }
    }
}
