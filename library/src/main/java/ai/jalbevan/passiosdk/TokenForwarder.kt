/*
 * Hands every received token string on to a callback typed for nullable strings.
 */
package ai.jalbevan.passiosdk

internal class TokenForwarder(private val callback: (String?) -> Unit) : (String) -> Unit {
    override fun invoke(token: String) {
        this.callback(token)
    }
}
