/*
 * Adapts a callback that takes a nullable string; every call forwards null and discards its
 * argument.
 */
package ai.jalbevan.passiosdk

internal class StringCallbackAdapter(private val callback: (String?) -> Unit) : (String) -> Unit {
    override fun invoke(p1: String) {
        callback(null)
    }
}
