/*
 * Gathers the detected, barcode and packaged candidate lists for one bitmap, which may arrive from
 * different threads, and passes them together to the listener once the expected number of results
 * has come in. Each setter stores its list under this object's lock and counts pendingCount down.
 * The call that reaches zero posts delivery to mainExecutor. Delivery happens only if the listener
 * is still the one held in currentListenerRef, and otherwise the results are logged and dropped.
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

/**
 * initialCount is how many setter calls must happen before delivery. A kind that is not expected
 * stays null in the delivered FoodCandidates.
 */
internal class ResultDeliverer(
    private val bitmap: Bitmap?,
    initialCount: Int,
    private val mainExecutor: Executor,
    private val currentListenerRef: AtomicReference<FoodRecognitionListener>,
) {
    private var detectedCandidates: List<DetectedCandidate>? = null
    private var barcodeCandidates: List<BarcodeCandidate>? = null
    private var packagedCandidates: List<PackagedFoodCandidate>? = null

    // Delivers once every expected result has been set
    private fun tryDeliver(foodRecognitionListener: FoodRecognitionListener) {
        // decrementAndGet reaches zero exactly once. For example, with initialCount 2 the first
        // setter leaves 1 and nothing happens, and the second leaves 0 and delivers.
        if (pendingCount.decrementAndGet() == 0) {
            // The listener is called on mainExecutor, not on the thread of the last setter.
            mainExecutor.execute {
                deliverResults(foodRecognitionListener, this)
            }
        }
    }

    fun setDetectedCandidates(
        detectedCandidates: List<CombinedCandidate>?,
        foodRecognitionListener: FoodRecognitionListener,
    ) {
        synchronized(this) {
            // Any setter call after delivery throws. Setting the same kind twice overwrites the
            // earlier list and still counts as a separate result.
            if (pendingCount.get() <= 0)
                throw IllegalAccessException("Result already delivered")

            this.detectedCandidates = detectedCandidates

            tryDeliver(foodRecognitionListener)
        }
    }

    fun setBarcodeCandidates(
        candidates: List<BarcodeCandidate>,
        foodRecognitionListener: FoodRecognitionListener,
    ) {
        synchronized(this) {
            if (pendingCount.get() <= 0)
                throw IllegalAccessException("Result already delivered")

            this.barcodeCandidates = candidates

            tryDeliver(foodRecognitionListener)
        }
    }

    fun setPackagedCandidates(
        packagedCandidates: List<PackagedFoodCandidate>?,
        foodRecognitionListener: FoodRecognitionListener,
    ) {
        synchronized(this) {
            if (pendingCount.get() <= 0)
                throw IllegalAccessException("Result already delivered")

            this.packagedCandidates = packagedCandidates

            tryDeliver(foodRecognitionListener)
        }
    }

    companion object {
        private fun deliverResults(
            listener: FoodRecognitionListener,
            resultDeliverer: ResultDeliverer,
        ) {
            // The identity check discards results when the listener was replaced or cleared after
            // the request started.
            if (listener === resultDeliverer.currentListenerRef.get()) {
                listener.onRecognitionResults(
                    FoodCandidates(
                        resultDeliverer.detectedCandidates,
                        resultDeliverer.barcodeCandidates,
                        resultDeliverer.packagedCandidates,
                    ),
                    resultDeliverer.bitmap,
                )
            } else {
                Log.i(
                    ResultDeliverer::class.java.simpleName,
                    "Recognition listener reference changed"
                )
            }
        }
    }

    /**
     * Counts the results still outstanding. It is read only inside methods, so its position after
     * the other members does not matter.
     */
    private var pendingCount = AtomicInteger(initialCount)
}
