package ai.jalbevan.passiosdk

import ai.jalbevan.passiosdk.passiofood.data.model.JalbevanFoodItem

/**
 * Callback adapter that applies [weightGrams] to a [JalbevanFoodItem].
 *
 * If [weightGrams] is null or the item is null, the item is delivered
 * unchanged. Otherwise, the item's weight is updated via its
 * `setWeightGrams` method before delivery. The weighted item is then
 * posted to the main thread through the [callback].
 */
internal class WeightedFoodItemCallback(
  private val weightGrams: Double?,
  private val foodAdvisor: JalbevanSDKImpl,
  private val callback: (JalbevanFoodItem?) -> Unit
) : (JalbevanFoodItem?) -> Unit {
  override fun invoke(jalbevanFoodItem: JalbevanFoodItem?) {
    val finalItem = if (weightGrams != null && jalbevanFoodItem != null) {
      // apply returns the same instance, so the weight is set on the caller's item, not a copy.
      jalbevanFoodItem.apply { setWeightGrams(weightGrams) }
    } else jalbevanFoodItem
    // Delivery always moves to the main executor, even for a null item.
    foodAdvisor.mainExecutor.execute {
      callback(finalItem)
    }
  }
}
