/*
 * Adapts an untyped token result to a String callback by casting, so a non-String value throws.
 */
package ai.jalbevan.passiosdk

internal class TokenCallbackAdapter4(
    private val callback: Function1<String, Unit>
) : Function1<Any?, Unit> {
    override operator fun invoke(token: Any?) {
        callback.invoke(token as String)
    }
}
