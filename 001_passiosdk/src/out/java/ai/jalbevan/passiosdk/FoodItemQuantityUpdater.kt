/*
 * Wraps a food-item callback so that each call first moves to the repository's main executor, then
 * applies the stored quantity to the item, then passes that same item on. A quantity with no unit
 * sets the weight in grams, and a quantity with a unit sets both. With no quantity, the item
 * passes through unchanged.
 */
package ai.jalbevan.passiosdk

import ai.jalbevan.passiosdk.passiofood.JalbevanSDKImpl
import ai.jalbevan.passiosdk.passiofood.data.model.JalbevanFoodItem

internal class FoodItemQuantityUpdater(
    private val repository: JalbevanSDKImpl,
    private val unit : String?,
    private val quantity: Double?,
    private val callback : (JalbevanFoodItem?) -> Unit
) : Function1<JalbevanFoodItem?, Unit> {

    /**
     * 1. Switch to the main executor
     * 2. Update quantity
     * 3. Dispatch result
     */
    override fun invoke(food: JalbevanFoodItem?) {
        repository.mainExecutor.execute {
            applyQuantity(unit, quantity, food, callback)
        }
    }

    private companion object {
        fun applyQuantity(
            unit: String?,
            quantity: Double?,
            food: JalbevanFoodItem?,
            callback : (JalbevanFoodItem?) -> Unit
        ) {

            // A null food skips both updates, but the callback still runs and receives null.
            if (unit == null && quantity != null) {
                food?.setWeightGrams(quantity)
            }

            if (unit != null && quantity != null) {
                food?.setQuantityAndUnit(quantity, unit)
            }

            callback(food)
        }
    }
}
