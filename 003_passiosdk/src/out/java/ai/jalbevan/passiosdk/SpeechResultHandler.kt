/*
 * Turns a raw speech result string into a callback: non-null text goes with locale, prompt and
 * partial flag to meal-log extraction, which reports to onResult.
 */
package ai.jalbevan.passiosdk

import ai.jalbevan.passiosdk.passiofood.data.model.JalbevanSpeechRecognitionModel

internal class SpeechResultHandler(
    val locale: String,
    val prompt: String,
    private val onResult: (List<JalbevanSpeechRecognitionModel>?) -> Unit,
    private val partial: Boolean
) : (String?) -> Unit {
    override fun invoke(result: String?) {
        // A null result is passed on to onResult as null.
        val json = result ?: return onResult(null)
        // onResult is passed straight to extraction, so results reach the caller without coming
        // back through this handler.
        SpeechRecognitionService.extractMealLog(json, locale, partial, prompt, onResult)
    }
}
