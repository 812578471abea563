/*
 * Merges barcode lookup futures into one advisor food info per future, in list order, as a
 * function that runs after all of them finish; its Void? argument is ignored.
 */
package ai.jalbevan.passiosdk

import ai.jalbevan.passiosdk.passiofood.data.model.JalbevanAdvisorFoodInfo
import ai.jalbevan.passiosdk.passiofood.data.model.JalbevanFoodItem
import ai.jalbevan.passiosdk.passiofood.data.model.JalbevanFoodResultType
import java.util.concurrent.CompletableFuture

class BarcodeResultCombiner(private val futures: ArrayList<CompletableFuture<Pair<JalbevanFoodItem?, String>>>) :
    (Void?) -> ArrayList<JalbevanAdvisorFoodInfo> {
    override fun invoke(p1: Void?): ArrayList<JalbevanAdvisorFoodInfo> {
        // join blocks until each future completes and rethrows any failure wrapped in a
        // CompletionException.
        val resolved = futures.map { it.join() }
        val result = ArrayList<JalbevanAdvisorFoodInfo>()
        resolved.forEach { pair ->
            val food = pair.first
            val code = pair.second
            // When the food is null, a placeholder entry with empty strings, zero weight and the
            // barcode is still added.
            result.add(
                food?.let { JalbevanAdvisorFoodInfo(
                    food.name,
                    "${food.amount.selectedQuantity} ${food.amount.selectedUnit}",
                    food.ingredientWeight().gramsValue(),
                    null,
                    food,
                    code,
                    JalbevanFoodResultType.BARCODE,
                    null,
                    null
                ) }
                    ?: JalbevanAdvisorFoodInfo(
                        "",
                        "",
                        0.0,
                        null,
                        null,
                        code,
                        JalbevanFoodResultType.BARCODE,
                        null,
                        null
                    )
            )
        }
        return result
    }
}
