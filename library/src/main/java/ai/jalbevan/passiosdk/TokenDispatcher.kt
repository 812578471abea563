/*
 * Passes each non-null token string to a callback that accepts nullable strings.
 */
package ai.jalbevan.passiosdk

internal class TokenDispatcher(private val callback: (String?) -> Unit) : (String) -> Unit {
    override fun invoke(token: String) {
        callback(token)
    }
}
