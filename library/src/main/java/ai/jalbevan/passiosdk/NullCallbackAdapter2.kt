package ai.jalbevan.passiosdk

// Kotlin function adapting lambda to (String) -> Unit callback.
internal class NullCallbackAdapter2(
    private val onToken: (String?) -> Unit
) : (String) -> Unit {

    /**
     * The received string is discarded, so the callback always gets null.
     */
    override fun invoke(p1: String) {
        onToken(null)
    }
}
