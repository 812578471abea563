/*
 * Wraps a token lambda as a function object that passes each token on unchanged.
 */
package ai.jalbevan.passiosdk

class TokenCallbackWrapper(val callback: (String) -> Unit) : (String) -> Unit {
    override fun invoke(token: String) {
        callback(token)
    }
}
