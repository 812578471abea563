/*
 * Builds an ML Kit TextRecognizer entirely through reflection, so no recognition class is
 * referenced at compile time. createRecognizer first tries createDefaultRecognizer and switches to
 * the no-argument getClient only on ClassNotFoundException, while other reflection failures
 * propagate to the caller.
 */
package ai.jalbevan.passiosdk

import com.google.mlkit.vision.text.TextRecognizer

object TextRecognizerFactory {

    // Falls back to the option-less getClient() when the latin options class is not on the classpath.
    @JvmStatic
    fun createRecognizer(): TextRecognizer {
        return try {
            createDefaultRecognizer()
        } catch (e: ClassNotFoundException) {
            val recognitionClazz = Class.forName("com.google.mlkit.vision.text.TextRecognition")
            val getClientMethod = recognitionClazz.getMethod("getClient")
            // The receiver is null because getClient is a static method.
            val recognizerClient = getClientMethod.invoke(null)

            recognizerClient as TextRecognizer
        }
    }

    @JvmStatic
    fun createDefaultRecognizer(): TextRecognizer {
        val optionsClazz = Class.forName("com.google.mlkit.vision.text.latin.TextRecognizerOptions")
        val defaultOptionsField = optionsClazz.getField("DEFAULT_OPTIONS")
        val defaultOptions = defaultOptionsField.get(null)

        val optionsInterfaceClazz =
            Class.forName("com.google.mlkit.vision.text.TextRecognizerOptionsInterface")
        val recognitionClazz = Class.forName("com.google.mlkit.vision.text.TextRecognition")
        // getMethod matches the declared parameter type exactly, so the interface is passed rather
        // than the concrete options class.
        val getClientMethod = recognitionClazz.getMethod("getClient", optionsInterfaceClazz)
        val recognizerClient = getClientMethod.invoke(null, defaultOptions)

        return recognizerClient as TextRecognizer
    }

}
