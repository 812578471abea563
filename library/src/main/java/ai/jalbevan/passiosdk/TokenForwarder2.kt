/*
 * Passes each received token unchanged to the wrapped callback.
 */
package ai.jalbevan.passiosdk

internal class TokenForwarder2(private val callback: (String) -> Unit) : (String) -> Unit {
    override fun invoke(token: String) = callback(token)
}
