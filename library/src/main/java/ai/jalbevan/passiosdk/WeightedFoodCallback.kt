/*
 * Applies an optional weight in grams to a fetched food item, then hands the item to the caller on
 * the SDK's main executor.
 */
package ai.jalbevan.passiosdk

import ai.jalbevan.passiosdk.passiofood.data.model.JalbevanFoodItem

internal class WeightedFoodCallback(
    private val weight: Double?,
    private val outer: JalbevanSDKImpl,
    private val callback: (JalbevanFoodItem?) -> Unit
): (JalbevanFoodItem?) -> Unit {
    override fun invoke(item: JalbevanFoodItem?) {
        // The weight is set on the delivering thread before posting; a null weight or item leaves
        // the item as it was.
        if (weight != null && item != null) {
            item.setWeightGrams(weight)
        }
        outer.mainExecutor.execute {
            callback(item)
        }
    }
}
