/*
 * Receives nutrition-facts results for a frame. It queues delivery to the listener on the
 * detector's executor only while that listener is still the one in nutritionListenerRef, and
 * always calls finishFrame afterwards.
 */
package ai.jalbevan.passiosdk

import ai.jalbevan.passiosdk.passiofood.NutritionFactsRecognitionListener
import ai.jalbevan.passiosdk.passiofood.nutritionfacts.JalbevanNutritionFacts
import android.graphics.Bitmap
import androidx.camera.core.ImageProxy

internal class NutritionFactsCallback(
    private val listener: NutritionFactsRecognitionListener?,
    private val detector: JalbevanDetector,
    private val proxy: ImageProxy,
    private val bitmap: Bitmap,
) : (JalbevanNutritionFacts?, String) -> Unit {
    override fun invoke(result: JalbevanNutritionFacts?, text: String) {
        processNutritionFacts(result, text)
    }

    fun processNutritionFacts(result: JalbevanNutritionFacts?, text: String) {
        // Only deliver if this listener is still the registered one
        if (listener == detector.nutritionListenerRef.get()) {
            detector.executor.execute {
                deliverNutritionFacts(listener, result, text)
            }
        }
        // This runs whether or not delivery was queued.
        detector.finishFrame(proxy, bitmap)
    }

    companion object {
        fun deliverNutritionFacts(
            listener: NutritionFactsRecognitionListener?,
            result: JalbevanNutritionFacts?,
            text: String,
        ) {
            listener?.onRecognitionResult(result, text)
        }
    }
}
