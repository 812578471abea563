/*
 * Returns the "date" string from the wrapped speech-recognition JSON, throwing when it is absent.
 */
package ai.jalbevan.passiosdk

class DateGetter(private val json: SpeechRecognitionJsonObject) : Function0<String> {
    override fun invoke(): String {
        return json.getString("date")
    }
}
