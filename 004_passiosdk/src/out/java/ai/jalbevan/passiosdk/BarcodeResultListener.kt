package ai.jalbevan.passiosdk

import ai.jalbevan.passiosdk.passiofood.FoodCandidates
import ai.jalbevan.passiosdk.passiofood.FoodRecognitionListener
import ai.jalbevan.passiosdk.passiofood.data.model.JalbevanFoodDataInfo
import ai.jalbevan.passiosdk.passiofood.data.model.JalbevanFoodItem
import android.graphics.Bitmap
import android.util.Log
import java.util.concurrent.Executor
import java.util.concurrent.atomic.AtomicInteger
import java.util.concurrent.atomic.AtomicReference

/**
 * Gathers food items, candidates and alternates from separate lookups and delivers them together
 * once numPending setters have run.
 */
class BarcodeResultListener(
    private val bitmap: Bitmap,
    numPending: Int,
    private val mainExecutor: Executor,
    private val currentListenerRef: AtomicReference<FoodRecognitionListener?>
) {
    /**
     * numPending must equal the number of setter calls; with zero or less, every setter throws at
     * once.
     */
    private val pending: AtomicInteger = AtomicInteger(numPending)

    internal var foodItems: List<JalbevanFoodItem>? = null

    internal var candidates: List<JalbevanFoodItem>? = null

    internal var alternates: List<JalbevanFoodDataInfo>? = null

    @Synchronized
    internal fun setFoodItems(e: List<JalbevanFoodItem>?, listener: FoodRecognitionListener) {
        // A setter called after delivery throws instead of changing a result that was already
        // posted.
        if (pending.get() <= 0) throw IllegalAccessException("Result already delivered")
        foodItems = e
        notifyIfDone(listener)
    }

    @Synchronized
    internal fun setCandidates(f: List<JalbevanFoodItem>, listener: FoodRecognitionListener) {
        if (pending.get() <= 0) throw IllegalAccessException("Result already delivered")
        candidates = f
        notifyIfDone(listener)
    }

    @Synchronized
    internal fun setAlternates(g: List<JalbevanFoodDataInfo>?, listener: FoodRecognitionListener) {
        if (pending.get() <= 0) throw IllegalAccessException("Result already delivered")
        alternates = g
        notifyIfDone(listener)
    }


    /**
     * Each call counts as one completion even when no value is stored; the setters call it while
     * holding this object's lock.
     */
    internal fun notifyIfDone(listener: FoodRecognitionListener) {
        val result = pending.decrementAndGet()
        // Only the call that brings the count to exactly 0 posts delivery; with numPending 3, the
        // third setter delivers.
        if (result == 0) {
            mainExecutor.execute {
                // Results are delivered only if this listener is still current when the main
                // executor runs the task; otherwise they are dropped with a log.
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
