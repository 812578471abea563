/*
 * Obtains an ML Kit TextRecognizer by reflection. It first calls TextRecognition.getClient with
 * the Latin TextRecognizerOptions.DEFAULT_OPTIONS. If a class is missing, it falls back to the
 * no-argument getClient.
 */
package ai.jalbevan.passiosdk

import com.google.mlkit.vision.text.TextRecognizer
import com.google.mlkit.vision.text.TextRecognizerOptionsInterface

internal object TextRecognizerLoader {
    fun getTextRecognizer(): TextRecognizer {
        return try {
            createRecognizerFromOptions()
        } catch (e: ClassNotFoundException) {
            Class.forName("com.google.mlkit.vision.text.TextRecognition").getMethod("getClient")
            .invoke(null).let { it as TextRecognizer }
        }
    }
    
    fun createRecognizerFromOptions(): TextRecognizer {
        val defaultOptions = Class.forName(
            "com.google.mlkit.vision.text.latin.TextRecognizerOptions"
        ).getField("DEFAULT_OPTIONS").get(null)
        val method = Class.forName(
            "com.google.mlkit.vision.text.TextRecognition"
        ).getMethod("getClient", TextRecognizerOptionsInterface::class.java)
        val recognizer = method.invoke(null, defaultOptions)
        return recognizer as TextRecognizer
    }
}
