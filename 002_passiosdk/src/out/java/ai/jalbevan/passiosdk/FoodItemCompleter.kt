package ai.jalbevan.passiosdk

import ai.jalbevan.passiosdk.passiofood.data.model.JalbevanFoodItem
import java.util.concurrent.CompletableFuture

/**
 * A wrapper around a future that will contain a JalbevanFoodItem
 * @param future a future to be completed
 */
@Suppress("FunctionName")
class FoodItemCompleter(private val future: CompletableFuture<JalbevanFoodItem?>): (JalbevanFoodItem?) -> Unit {
    /**
     * Complete a future with the given JalbevanFoodItem
     * @param foodItem the JalbevanFoodItem to complete the future
     */
    override fun invoke(foodItem: JalbevanFoodItem?) {
        // Only the first completion takes effect. A null item completes the future normally, not
        // exceptionally.
        future.complete(foodItem)
    }
}
