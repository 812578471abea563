/*
 * Creates an ML Kit text recognizer through reflection. It first tries the Latin recognizer with
 * its default options, and falls back to the no-argument getClient when those classes cannot be
 * found.
 */
package ai.jalbevan.passiosdk

import com.google.mlkit.vision.text.TextRecognizer

object TextRecognizerProvider {
    @Suppress("SwallowedException")
    fun createTextRecognizer(): TextRecognizer {
        // Only ClassNotFoundException triggers the fallback. Any other failure, such as a missing
        // method, is rethrown unchanged.
        return try {
            // Try the Latin recognizer with default options
            createLatinTextRecognizer()
        } catch (e: ClassNotFoundException) {
            // Fall back to getClient() without options
            val method = Class.forName("com.google.mlkit.vision.text.TextRecognition")
                .getMethod("getClient")
            @Suppress("UNCHECKED_CAST")
            method.invoke(null) as TextRecognizer
        } catch (e: Exception) {
            throw e
        }
    }

    /**
     * getClient is looked up by the interface type of the options, because getMethod matches
     * declared parameter types, not the runtime class of the options object.
     */
    fun createLatinTextRecognizer(): TextRecognizer {
        val optionsClass = Class.forName("com.google.mlkit.vision.text.latin.TextRecognizerOptions")
        val optionsField = optionsClass.getField("DEFAULT_OPTIONS")
        val options = optionsField.get(null)

        val interfaceClass = Class.forName("com.google.mlkit.vision.text.TextRecognizerOptionsInterface")
        val recognitionClass = Class.forName("com.google.mlkit.vision.text.TextRecognition")
        val getClientMethod = recognitionClass.getMethod("getClient", interfaceClass)

        return getClientMethod.invoke(null, options) as TextRecognizer
    }
}
