/*
 * Receives a food item, then on the SDK's main executor applies the stored quantity to it and
 * passes it to the callback.
 */
package ai.jalbevan.passiosdk

import ai.jalbevan.passiosdk.passiofood.data.model.JalbevanFoodItem

public class FoodItemQuantityUpdater(
    private val source: JalbevanSDKImpl,
    private val quantityUnit: String?,
    private val quantity: Double?,
    private val callback: (JalbevanFoodItem?) -> Unit,
) : (JalbevanFoodItem?) -> Unit {
    override fun invoke(item: JalbevanFoodItem?) = applyQuantityAsync(item)

    private fun applyQuantityAsync(item: JalbevanFoodItem?) {
        source.mainExecutor.execute {
            applyQuantity(quantityUnit, quantity, item, callback)
        }
    }

    public companion object {
        private fun applyQuantity(
            quantityUnit: String?,
            quantity: Double?,
            item: JalbevanFoodItem?,
            callback: (JalbevanFoodItem?) -> Unit,
        ) {
            // A quantity without a unit is taken as grams, e.g. quantity 150.0 with a null unit
            // calls setWeightGrams(150.0); a null quantity leaves the item unchanged.
            if (quantityUnit == null && quantity != null) {
                item?.setWeightGrams(quantity)
            } else if (quantityUnit != null && quantity != null) {
                item?.setQuantityAndUnit(quantity, quantityUnit)
            }
            // Runs even when the item is null or unchanged.
            callback(item)
        }
    }
}
