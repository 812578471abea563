/*
 * Wraps a String callback as a function object and forwards each token unchanged.
 */
package ai.jalbevan.passiosdk

class TokenCallback2(private val callback: (String) -> Unit) : (String) -> Unit  {
    override fun invoke(token: String) {
        callback(token)
    }
}
