/*
 * Passes a received non-null token unchanged to a callback that accepts nullable strings.
 */
package ai.jalbevan.passiosdk

internal class TokenCallbackAdapter(private val callback: (String?) -> Unit) : (String) -> Unit {
    override fun invoke(token: String) { callback(token) }
}
