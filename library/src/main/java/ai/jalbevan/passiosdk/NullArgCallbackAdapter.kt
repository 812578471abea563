/*
 * Turns a call that takes a string into callback(null) and discards the message.
 */
package ai.jalbevan.passiosdk

internal class NullArgCallbackAdapter(private val callback: (Any?) -> Unit) : (String) -> Unit {
    override fun invoke(message: String) {
        callback(null)
    }
}
