package ai.jalbevan.passiosdk

import ai.jalbevan.passiosdk.passiofood.FoodCandidates
import ai.jalbevan.passiosdk.passiofood.data.model.JalbevanAdvisorFoodInfo
import ai.jalbevan.passiosdk.passiofood.data.model.JalbevanFoodItem
import ai.jalbevan.passiosdk.passiofood.data.model.JalbevanFoodResultType
import java.util.concurrent.CompletableFuture

@Suppress("FunctionName")
/**
 * Listener responsible for handling any barcode values would've come in the candidates.
 */
class BarcodeCandidatesHandler(
    private val owner: JalbevanSDK2,
    private val callback: (List<JalbevanAdvisorFoodInfo>) -> Unit
) : (FoodCandidates?) -> Unit {
    companion object {
        /**
         * Process barcode candidates. If the given candidates does not contain any candidate it'll return an empty list, else it looks up
         * every barcode and returns a list of JalbevanAdvisorFoodInfo as a result of those lookups
         * @param candidates all the candidates
         * @param callback the callback to invoke once we have the results
         */
        private fun processBarcodeCandidates(
            candidates: FoodCandidates?,
            callback: (List<JalbevanAdvisorFoodInfo>) -> Unit,
            owner: JalbevanSDK2
        ) {
            // A null candidates object or an empty list gives an empty result. A null
            // barcodeCandidates list throws here.
            if (candidates == null || candidates.barcodeCandidates!!.isEmpty()) {
                return callback.invoke(emptyList())
            }
            // One lookup future per candidate, all started before any waiting.
            val barcodeFutures =
                candidates.barcodeCandidates!!.map { owner.fetchBarcodeItem(it.barcode) }

            // Completes once every lookup has. If any lookup fails, the join below rethrows it as
            // a CompletionException.
            val barcodeInfosFuture = CompletableFuture.allOf(*barcodeFutures.toTypedArray())

            // join blocks the calling thread until every barcode has resolved.
            val result = barcodeInfosFuture.thenApply { combineBarcodeResults(barcodeFutures, it) }
                .join()

            return callback.invoke(result)
        }

        private fun combineBarcodeResults(
            barcodeFutures: List<CompletableFuture<JalbevanFoodItem>>,
            void: Void?
        ): List<JalbevanAdvisorFoodInfo> {
            // Every future is already complete here, so these joins do not block.
            val barcodeFoodItems = barcodeFutures.map { it.join() }
            // Lookups that yielded null are dropped, so the list can be shorter than the candidate
            // list.
            val barcodeInfos = barcodeFoodItems.mapNotNull {
                it?.let {
                    // Serving text is quantity and unit separated by a space, e.g. 2 and "slice"
                    // gives "2 slice".
                    JalbevanAdvisorFoodInfo(
                        it.name,
                        "${it.amount.selectedQuantity} ${it.amount.selectedUnit}",
                        it.ingredientWeight().gramsValue(),
                        null,
                        it,
                        JalbevanFoodResultType.BARCODE
                    )
                }
            }
            return barcodeInfos
        }
    }

    /**
     * Looks up the barcode candidates on the executor and passes the results to the callback
     * @param candidates the detected candidates
     */
    fun handleCandidates(candidates: FoodCandidates?) {
        // Runs off the caller's thread because processing blocks until all lookups finish.
        owner.executor.execute {
            // concurrently fetch any matched barcode candidates
            processBarcodeCandidates(candidates, callback, owner)
        }
    }

    override fun invoke(candidates: FoodCandidates?) {
        handleCandidates(candidates)
    }
}
