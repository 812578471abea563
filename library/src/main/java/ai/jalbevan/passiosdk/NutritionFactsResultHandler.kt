/*
 * Forwards a nutrition facts result to its listener on the main executor, but only while that
 * listener is still the detector's current one, and always releases the frame.
 */
package ai.jalbevan.passiosdk

import ai.jalbevan.passiosdk.passiofood.NutritionFactsRecognitionListener
import ai.jalbevan.passiosdk.passiofood.nutritionfacts.JalbevanNutritionFacts
import android.graphics.Bitmap
import androidx.camera.core.ImageProxy

internal class NutritionFactsResultHandler(
    private val listener: NutritionFactsRecognitionListener?,
    private val owner: FoodDetector,
    private val imageProxy: ImageProxy,
    private val bitmap: Bitmap,
) : (JalbevanNutritionFacts?, String) -> Unit {
    override fun invoke(facts: JalbevanNutritionFacts?, text: String) = handleResult(facts, text)

    private fun handleResult(facts: JalbevanNutritionFacts?, text: String) {
        // A listener replaced or cleared since the request started gets nothing, so stale results
        // are dropped.
        if (listener == owner.nutritionFactsListener.get()) {
            owner.mainExecutor.execute {
                notifyListener(listener, facts, text)
            }
        }
        // Runs whether or not the listener was notified, right after posting.
        owner.releaseFrame(imageProxy, bitmap)
    }

    companion object {
        private fun notifyListener(
            listener: NutritionFactsRecognitionListener?,
            facts: JalbevanNutritionFacts?,
            text: String,
        ) {
            listener?.onRecognitionResult(facts, text)
        }
    }
}
