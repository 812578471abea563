/*
 * Forwards an untyped result to the speech handler after casting it to String.
 */
package ai.jalbevan.passiosdk

internal class TokenCallback(private val tokenCallback: SpeechResultHandler): Function1<Any?, Unit> {
    override fun invoke(obj: Any?) {
        tokenCallback.invoke(obj as String)
    }
}
