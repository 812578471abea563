/*
 * Completes the paired future with the looked-up food, which may be null, and this barcode,
 * producing the pairs that BarcodeResultCombiner joins.
 */
package ai.jalbevan.passiosdk

import ai.jalbevan.passiosdk.passiofood.data.model.JalbevanFoodItem
import java.util.concurrent.CompletableFuture

class BarcodeFutureCompleter(
    private val future: CompletableFuture<Pair<JalbevanFoodItem?, String>>,
    private val barcode: String,
) : (JalbevanFoodItem?) -> Unit {
    override fun invoke(p1: JalbevanFoodItem?) {
        future.complete(Pair(p1, barcode))
    }
}
