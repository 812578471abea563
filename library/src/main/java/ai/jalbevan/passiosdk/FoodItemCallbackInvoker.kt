/*
 * Binds a food item to its callback, so running this no-argument function passes that item.
 */
package ai.jalbevan.passiosdk

import ai.jalbevan.passiosdk.passiofood.data.model.JalbevanFoodItem

class FoodItemCallbackInvoker(
    private val callback: OnceCallback<JalbevanFoodItem>,
    private val foodItem: JalbevanFoodItem
) : () -> Unit {

    override fun invoke() {
        this@FoodItemCallbackInvoker.callback.invoke(this@FoodItemCallbackInvoker.foodItem)
    }
}
