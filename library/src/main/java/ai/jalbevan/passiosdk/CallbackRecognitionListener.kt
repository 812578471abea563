/*
 * Adapts a plain function to the recognition listener. It forwards the candidates, which may be
 * null, and drops the image.
 */
package ai.jalbevan.passiosdk

import ai.jalbevan.passiosdk.passiofood.FoodCandidates
import ai.jalbevan.passiosdk.passiofood.FoodRecognitionListener

import android.graphics.Bitmap

class CallbackRecognitionListener(private val callback: ((FoodCandidates?) -> Unit)) : FoodRecognitionListener {

    override fun onRecognitionResults(candidates: FoodCandidates?, image: Bitmap?) {
        callback(candidates)
    }
}
