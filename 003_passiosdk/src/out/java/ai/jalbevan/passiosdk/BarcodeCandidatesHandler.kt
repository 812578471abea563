/*
 * Turns detected food candidates into advisor entries by looking up each barcode and passing the
 * found items to onAdvisorList. Invoking the handler only schedules the work on the repository's
 * executor. deliverCandidates then starts one lookup per barcode, waits for all of them, and hands
 * combineFutures' result to the listener. Null or empty candidates produce an empty list.
 */
package ai.jalbevan.passiosdk

import ai.jalbevan.passiosdk.passiofood.FoodCandidates
import ai.jalbevan.passiosdk.passiofood.data.model.JalbevanAdvisorFoodInfo
import ai.jalbevan.passiosdk.passiofood.data.model.JalbevanFoodItem
import ai.jalbevan.passiosdk.passiofood.data.model.JalbevanFoodResultType
import java.util.concurrent.CompletableFuture

/**
 * Handles asynchronous barcode candidate processing for FoodAdvisor.
 */
internal class BarcodeCandidatesHandler(
    private val repository: FoodAdvisor,
    private val onAdvisorList: (List<JalbevanAdvisorFoodInfo>) -> Unit
) : (FoodCandidates?) -> Unit {

    override fun invoke(candidates: FoodCandidates?) {
        onCandidates(candidates)
    }

    fun onCandidates(candidates: FoodCandidates?) {
        // The lookup and the onAdvisorList call both run on repository.executor, not on the
        // caller's thread.
        repository.executor.execute { deliverCandidates(candidates, onAdvisorList, repository) }
    }

    companion object {

        private fun deliverCandidates(
            candidates: FoodCandidates?,
            onAdvisorList: (List<JalbevanAdvisorFoodInfo>) -> Unit,
            repository: FoodAdvisor
        ) {
            // Even with no candidates the listener still gets a call, with an empty list.
            if (candidates == null) {
                onAdvisorList(emptyList())
                return
            }

            val barcodeCandidates = candidates.barcodeCandidates!!
            if (barcodeCandidates.isEmpty()) {
                onAdvisorList(emptyList())
                return
            }

            // There is one future per barcode, in candidate order, so duplicate barcodes are
            // looked up once each.
            val futures = barcodeCandidates.map { barcodeCandidate ->
                FoodAdvisor.lookupBarcode(repository, barcodeCandidate.barcode)
            }

            // join blocks the executor thread until every lookup finishes. If any lookup fails,
            // allOf completes exceptionally, join throws, and onAdvisorList is not reached.
            CompletableFuture.allOf(*futures.toTypedArray())
                .thenApply { combineFutures(futures, it) }
                .let { it.join() }
                .let { onAdvisorList(it) }
        }

        private fun combineFutures(
            futures: List<CompletableFuture<JalbevanFoodItem?>>,
            unused: Void?
        ): List<JalbevanAdvisorFoodInfo> {
            // After allOf every future is already done, so these joins return at once. Null items
            // are dropped, so three barcodes with one not found give two entries.
            return futures
                .map { it.join() }
                .mapNotNull { foodItem ->
                    foodItem?.let {
                        // For example, a quantity of 1.5 and a unit of cup give an amount of "1.5
                        // cup".
                        JalbevanAdvisorFoodInfo(
                            name = it.name,
                            amount = "${it.amount.selectedQuantity} ${it.amount.selectedUnit}",
                            weightGrams = it.ingredientWeight().gramsValue(),
                            jalbevanID = null,
                            jalbevanFoodItem = it,
                            resultType = JalbevanFoodResultType.BARCODE
                        )
                    }
                }
        }
    }
}
