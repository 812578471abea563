/*
 * Resolves barcode candidates into advisor food entries. onCandidates moves the work to the
 * owner's background executor, where each barcode is looked up by UPC in the owner's food item
 * repository through a CompletableFuture. All futures are awaited, and each result becomes a
 * BARCODE-typed JalbevanAdvisorFoodInfo. The callback gets one list, in candidate order, on the
 * background thread.
 */
package ai.jalbevan.passiosdk

import ai.jalbevan.passiosdk.passiofood.FoodCandidates
import ai.jalbevan.passiosdk.passiofood.data.model.JalbevanAdvisorFoodInfo
import ai.jalbevan.passiosdk.passiofood.data.model.JalbevanFoodItem
import ai.jalbevan.passiosdk.passiofood.data.model.JalbevanFoodResultType

import java.util.concurrent.CompletableFuture

class CandidatesHandler(
    private val owner: JalbevanSDKImpl,
    private val callback: (List<JalbevanAdvisorFoodInfo>) -> Unit
) : (Any?) -> Unit {
    fun onCandidates(candidates: FoodCandidates?) {
        owner.backgroundExecutor.execute {
            handleCandidates(candidates, callback, owner)
        }
    }

    companion object {
        private fun handleCandidates(
            candidates: FoodCandidates?,
            callback: (List<JalbevanAdvisorFoodInfo>) -> Unit,
            owner: JalbevanSDKImpl
        ) {
            // Null candidates or an empty barcode list give an empty list; a null
            // barcodeCandidates throws instead.
            if (candidates == null || candidates.barcodeCandidates!!.isEmpty()) {
                callback.invoke(listOf())
                return
            }
            // Each future completes with the looked-up food item (or null) and its barcode.
            val futures = candidates.barcodeCandidates!!.map {
                val barcode = it.barcode
                val future = CompletableFuture<Pair<JalbevanFoodItem?, String>>()
                val repository = owner.foodItemRepository
                if (repository == null) {
                    // Without a repository, every barcode resolves at once as not found.
                    future.complete(Pair(null, barcode))
                } else {
                    // BarcodeFoodItemCallback is given this future and barcode to complete.
                    repository.lookupByUpc(barcode, BarcodeFoodItemCallback(future, barcode))
                }
                future
            }
            // join blocks the background thread until every future completes, and rethrows if any
            // completed exceptionally.
            val combinedResult =
                CompletableFuture.allOf(*futures.toTypedArray()).thenApply { v: Void? ->
                    futures.map { it.join() }.map {
                        val foodItem = it.first
                        val barcode = it.second
                        if (foodItem == null) {
                            // An unmatched barcode still yields an entry, with empty name and
                            // serving, zero weight and no food item.
                            JalbevanAdvisorFoodInfo(
                                "",
                                "",
                                0.0,
                                null,
                                null,
                                barcode,
                                JalbevanFoodResultType.BARCODE
                            )
                        } else {
                            // The serving text is the selected quantity, a space, then the
                            // selected unit; the weight is the ingredient weight in grams.
                            JalbevanAdvisorFoodInfo(
                                foodItem.name,
                                "${foodItem.amount.selectedQuantity} ${foodItem.amount.selectedUnit}",
                                foodItem.ingredientWeight().gramsValue(),
                                null,
                                foodItem,
                                barcode,
                                JalbevanFoodResultType.BARCODE
                            )
                        }
                    }
                }.join()
            callback(combinedResult)
        }
    }

    override fun invoke(p1: Any?) {
        onCandidates(p1 as FoodCandidates?)
    }
}
