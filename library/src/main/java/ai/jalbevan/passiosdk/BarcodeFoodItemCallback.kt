package ai.jalbevan.passiosdk

import ai.jalbevan.passiosdk.passiofood.data.model.JalbevanFoodItem
import java.util.concurrent.CompletableFuture

/**
 * Barcode lookup result for CandidatesHandler: completes the future with the food item found (null
 * when none) and the barcode it was looked up for. FoodItemFutureCompleter is the non-null variant.
 */
internal class BarcodeFoodItemCallback(
    private val future: CompletableFuture<Pair<JalbevanFoodItem?, String>>,
    private val barcode: String
) : (JalbevanFoodItem?) -> Unit {
    override fun invoke(item: JalbevanFoodItem?) {
        future.complete(Pair(item, barcode))
    }
}
