/*
 * Turns a list of barcode candidates into lookup results for a callback. invoke moves the work
 * onto the recognizer's background executor. There, each candidate's barcode starts a lookupUpc
 * call whose reply completes a CompletableFuture through BarcodeInvoker. allOf waits for every
 * future, BarcodeResultCombiner builds the list from them, and the callback receives that list on
 * the executor's thread. A null or empty candidate list skips the lookups and reports an empty
 * list.
 */
package ai.jalbevan.passiosdk

import ai.jalbevan.passiosdk.passiofood.BarcodeCandidate
import ai.jalbevan.passiosdk.passiofood.JalbevanSDKImpl
import ai.jalbevan.passiosdk.passiofood.data.model.JalbevanFoodItem
import java.util.concurrent.CompletableFuture

class BarcodeCandidatesHandler(
    private val recognizer: JalbevanSDKImpl,
    private val callback: (List<Any?>) -> Unit
) : Function1<List<BarcodeCandidate>, Unit> {
    /**
     * Runs on the background executor, so the blocking join further down never holds the caller's
     * thread.
     */
    override fun invoke(barcodeCandidates: List<BarcodeCandidate>) {
        val candidates = barcodeCandidates
        val result = { onCandidates(candidates) }
        val runnable = result
        recognizer.backgroundExecutor.execute(runnable)
    }

    private fun onCandidates(candidates: List<BarcodeCandidate>) {
        return BarcodeCandidatesHandler.onCandidates(candidates, callback, recognizer)
    }

    companion object {
        private fun onCandidates(
            barcodeCandidates: List<BarcodeCandidate?>?,
            callback: (List<Any?>) -> Unit,
            recognizer: JalbevanSDKImpl
        ) {
            @Suppress("USELESS_IS_CHECK")
            val candidates = barcodeCandidates as List<BarcodeCandidate>?

            if (candidates?.isEmpty() != false) {
                callback(emptyList())
                return
            } else {
                val futures = candidates.map { candidate ->
                    val barcode = candidate.barcode
                    val future = CompletableFuture<Pair<JalbevanFoodItem?, String>>()
                    recognizer.foodRepository?.lookupUpc(barcode,
                        BarcodeInvoker(future, barcode)
                    )
                    future
                }
                @Suppress("USELESS_IS_CHECK")
                val futureArray = futures as List<CompletableFuture<Any>?> as Collection<CompletableFuture<Any>?>
                val combinedFuture = CompletableFuture.allOf(*futureArray.toTypedArray())
                val allResults = BarcodeResultCombiner(ArrayList(futures))
                val result = combinedFuture.thenApply { allResults.invoke(it) as List<Any?> }
                callback(result.join())
            }
        }
    }
}
