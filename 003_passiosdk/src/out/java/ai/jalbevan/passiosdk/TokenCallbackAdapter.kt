package ai.jalbevan.passiosdk

/**
 * Forwards a token to the callback.
 */
internal class TokenCallbackAdapter(val callback: SpeechResultHandler) : (String) -> Unit {
    /**
     * Lets the handler serve where a (String) -> Unit is expected.
     */
    override fun invoke(token: String) {
        callback(token)
    }
}
