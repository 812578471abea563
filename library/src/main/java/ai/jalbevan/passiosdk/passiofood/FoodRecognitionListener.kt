package ai.jalbevan.passiosdk.passiofood

import android.graphics.Bitmap

/**
 * Both arguments are nullable, so implementations must check each before using it.
 */
interface FoodRecognitionListener {
    /**
     * Delivers the results of food recognition.
     * @param predictions the detected, barcode and packaged food candidates, or null.
     * @param cameraImage the bitmap used for recognition, or null.
     */
    fun onRecognitionResults(predictions: FoodCandidates?, cameraImage: Bitmap?)
}
