/*
 * Returns the "action" string from the wrapped speech-recognition JSON, throwing when it is
 * absent.
 */
package ai.jalbevan.passiosdk

class ActionGetter(val sr: SpeechRecognitionJsonObject) : Function0<String> {
    override fun invoke(): String {
        return sr.getString("action")
    }
}
