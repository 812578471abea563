package ai.jalbevan.passiosdk

// Forwards a failed token request to the callback as null.
internal class NullCallbackAdapter(private val callback: (String?) -> Unit) : (String) -> Unit {
    /**
     * The failure text is dropped, so callers only ever see null on failure.
     */
    override fun invoke(str: String) { callback(null) }
}
