package ai.jalbevan.passiosdk

// Kotlin function adapting lambda to (String) -> Unit callback.
internal class TokenCallbackAdapter3(
    private val onToken: (String?) -> Unit
) : (String) -> Unit {

    /**
     * Forwards the token unchanged; the target accepts null, but this adapter only ever passes a
     * non-null string.
     */
    override fun invoke(p1: String) {
        onToken(p1)
    }
}
