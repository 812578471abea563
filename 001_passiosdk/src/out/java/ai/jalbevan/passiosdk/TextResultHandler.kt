/*
 * Passes the full recognized text of an ML Kit Text result to NutritionLabelTextTask.submitText.
 */
package ai.jalbevan.passiosdk

import com.google.mlkit.vision.text.Text

internal class TextResultHandler(private val callback: NutritionLabelTextTask) : Function1<Text, Unit> {
    override fun invoke(text: Text) {
        val extracted = text.text
        callback.submitText(extracted)
    }
}
