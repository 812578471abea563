/*
 * Joins several recognition results for one bitmap, each finishing on its own, into a single
 * FoodCandidates delivery. Each setter stores its list in one slot and counts down the pending
 * counter. The call that brings the counter to zero posts the delivery to mainExecutor. There the
 * three slots and the bitmap go to the listener only if it is still the one held in
 * currentListenerRef. Slots never set stay null in the delivered FoodCandidates.
 */
package ai.jalbevan.passiosdk

import ai.jalbevan.passiosdk.passiofood.BarcodeCandidate
import ai.jalbevan.passiosdk.passiofood.DetectedCandidate
import ai.jalbevan.passiosdk.passiofood.FoodCandidates
import ai.jalbevan.passiosdk.passiofood.FoodRecognitionListener
import ai.jalbevan.passiosdk.passiofood.PackagedFoodCandidate
import android.graphics.Bitmap
import android.util.Log
import java.util.concurrent.Executor
import java.util.concurrent.atomic.AtomicInteger
import java.util.concurrent.atomic.AtomicReference

class BarcodeResultListener(
    private val bitmap: Bitmap,
    numPending: Int,
    private val mainExecutor: Executor,
    private val currentListenerRef: AtomicReference<out FoodRecognitionListener?>
) {
    /**
     * Starts at numPending. With 3, the third setter call delivers and a fourth throws; with 0,
     * the very first call throws.
     */
    private val pending: AtomicInteger = AtomicInteger(numPending)

    internal var foodItems: List<DetectedCandidate>? = null

    internal var candidates: List<BarcodeCandidate>? = null

    internal var alternates: List<PackagedFoodCandidate>? = null

    @Synchronized
    internal fun setFoodItems(e: List<DetectedCandidate>?, listener: FoodRecognitionListener) {
        // Checked inside the synchronized setter, so once the count has reached zero every later
        // setter throws IllegalAccessException instead of changing a slot.
        if (pending.get() <= 0) throw IllegalAccessException("Result already delivered")
        foodItems = e
        notifyIfDone(listener)
    }

    @Synchronized
    internal fun setCandidates(f: List<BarcodeCandidate>, listener: FoodRecognitionListener) {
        if (pending.get() <= 0) throw IllegalAccessException("Result already delivered")
        candidates = f
        notifyIfDone(listener)
    }

    @Synchronized
    internal fun setAlternates(g: List<PackagedFoodCandidate>?, listener: FoodRecognitionListener) {
        if (pending.get() <= 0) throw IllegalAccessException("Result already delivered")
        alternates = g
        notifyIfDone(listener)
    }

    /**
     * The three deliveries callers name: visual candidates, barcodes and packaged food fill the
     * three slots of FoodCandidates. The listener is only null where no holder was made.
     */
    fun deliverVisual(candidates: List<DetectedCandidate>?, queryCompletionHandler: FoodRecognitionListener?) =
        setFoodItems(candidates, queryCompletionHandler!!)

    /**
     * The !! turns a null handler into a NullPointerException before any slot is stored or the
     * count moves.
     */
    fun deliverBarcodes(candidates: List<BarcodeCandidate>, queryCompletionHandler: FoodRecognitionListener?) =
        setCandidates(candidates, queryCompletionHandler!!)

    fun deliverPackaged(callbackResult: List<PackagedFoodCandidate>?, queryCompletionHandler: FoodRecognitionListener?) =
        setAlternates(callbackResult, queryCompletionHandler!!)

    internal fun notifyIfDone(listener: FoodRecognitionListener) {
        val result = pending.decrementAndGet()
        if (result == 0) {
            mainExecutor.execute {
                // Identity comparison: a listener replaced after this query began gets nothing,
                // and the skip is only logged.
                if (listener === currentListenerRef.get()) listener.onRecognitionResults(
                    FoodCandidates(
                        foodItems,
                        candidates,
                        alternates
                    ), bitmap
                )
                else Log.i(BarcodeResultListener::class.java.simpleName, "Recognition listener reference changed")
            }
        }
    }
}
