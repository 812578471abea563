/*
 * Task that, when run, passes its captured food list to the callback unchanged.
 */
package ai.jalbevan.passiosdk

import ai.jalbevan.passiosdk.passiofood.data.model.JalbevanFoodItem

internal class ListDelivery(
    private val foodItems: List<JalbevanFoodItem>,
    private val callback: (List<JalbevanFoodItem>) -> Unit
) : () -> Unit {

    override fun invoke() {
        callback(foodItems)
    }
}
