/*
 * Collects the detected, barcode and packaged results of one recognition pass and delivers them
 * together once the expected number of parts has arrived. Each deliver method stores its list
 * under this object's lock and then counts down pendingCount. The call that brings the count to
 * zero posts the delivery to the executor. Results reach a listener only if it is still the one
 * held in listenerRef.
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

internal class RecognitionResultHolder(
    private val bitmap: Bitmap?, count: Int,
    private val executor: Executor,
    private val listenerRef: AtomicReference<FoodRecognitionListener>
) {
    /**
     * Starts at count, the number of deliver calls expected. With count 3, the third call triggers
     * delivery and a fourth throws IllegalAccessException. With count 0, the first call throws.
     */
    private val pendingCount = AtomicInteger(count)
    /**
     * Any part that is never delivered stays null in the FoodCandidates passed on.
     */
    private var detectedCandidates: List<DetectedCandidate>? = null
    private var barcodeCandidates: List<BarcodeCandidate>? = null
    private var packagedCandidates: List<PackagedFoodCandidate>? = null

    private fun deliverResults(listener: FoodRecognitionListener, holder: RecognitionResultHolder) {
        // This is an identity check. If listenerRef no longer holds the listener passed to
        // finishDelivery, the results are dropped and only logged.
        if (listener === holder.listenerRef.get()) {
            val candidates = FoodCandidates(
                holder.detectedCandidates, holder.barcodeCandidates,
                holder.packagedCandidates
            )
            listener.onRecognitionResults(candidates, holder.bitmap)
        } else {
            Log.i(RecognitionResultHolder::class.java.simpleName, "Recognition listener reference changed")
        }
    }

    fun deliverDetected(detected: List<CombinedDetectedCandidate>?, listener: FoodRecognitionListener) {
        synchronized(this@RecognitionResultHolder) {
            if (pendingCount.get() > 0) {
                detectedCandidates = detected
                finishDelivery(listener)
            } else {
                throw IllegalAccessException("Result already delivered")
            }
        }
    }

    fun deliverBarcodes(barcodes: List<BarcodeCandidate>, listener: FoodRecognitionListener) {
        synchronized(this@RecognitionResultHolder) {
            if (pendingCount.get() > 0) {
                barcodeCandidates = barcodes
                finishDelivery(listener)
            } else {
                throw IllegalAccessException("Result already delivered")
            }
        }
    }

    fun deliverPackaged(packaged: List<PackagedFoodCandidate>?, listener: FoodRecognitionListener) {
        synchronized(this@RecognitionResultHolder) {
            if (pendingCount.get() > 0) {
                packagedCandidates = packaged
                finishDelivery(listener)
            } else {
                throw IllegalAccessException("Result already delivered")
            }
        }
    }

    /**
     * decrementAndGet lets just one caller see zero, so only one task is queued. That task uses
     * the listener from the last call, and it runs outside the lock.
     */
    fun finishDelivery(listener: FoodRecognitionListener) {
        if (pendingCount.decrementAndGet() == 0) {
            executor.execute { deliverResults(listener, this@RecognitionResultHolder) }
        }
    }
}
