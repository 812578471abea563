/*
 * Forwards a token string unchanged to the wrapped callback, adapting its function type.
 */
package ai.jalbevan.passiosdk

internal class TokenCallbackAdapter2(
    private val callback: (String) -> Unit
) : (String) -> Unit {
    override fun invoke(token: String) {
        callback(token)
    }
}
