/*
 * Wraps a string lambda in a class that forwards each value unchanged.
 */
package ai.jalbevan.passiosdk

internal class StringCallbackWrapper(private val callback: (String) -> Unit) : (String) -> Unit {

    override fun invoke(token: String) {
        callback.invoke(token)
    }
}
