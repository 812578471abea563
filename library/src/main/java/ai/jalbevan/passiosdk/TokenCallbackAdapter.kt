/*
 * Forwards each received token string unchanged to the wrapped callback.
 */
package ai.jalbevan.passiosdk

internal class TokenCallbackAdapter(private val callback: (String) -> Unit) : (String) -> Unit {
    override fun invoke(token: String) {
        callback(token)
    }
}
