/*
 * Captures a food item so that a later call with no arguments hands it to the callback.
 */
package ai.jalbevan.passiosdk

import ai.jalbevan.passiosdk.passiofood.data.model.JalbevanFoodItem

internal class FoodItemCallback(
    private val foodItem: JalbevanFoodItem?,
    private val callback: (JalbevanFoodItem?) -> Unit
) :
    () -> Unit {
    override fun invoke() {
        callback(foodItem)
    }
}
