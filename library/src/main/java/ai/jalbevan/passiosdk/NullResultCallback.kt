/*
 * Ignores its String argument and calls the callback with null.
 */
package ai.jalbevan.passiosdk

class NullResultCallback(private val callback: (Any?) -> Unit) : (String) -> Unit {
    override fun invoke(ignored: String) {
        callback(null)
    }
}
