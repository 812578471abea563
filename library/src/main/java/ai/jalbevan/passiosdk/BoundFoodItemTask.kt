/*
 * Task that, when run, delivers the food item captured at construction to the callback.
 */
package ai.jalbevan.passiosdk

import ai.jalbevan.passiosdk.passiofood.data.model.JalbevanFoodItem

internal class BoundFoodItemTask(private val callback: (JalbevanFoodItem?) -> Unit, private val foodItem: JalbevanFoodItem?
): () -> Unit {
    override fun invoke() {
        callback(foodItem)
    }
}
