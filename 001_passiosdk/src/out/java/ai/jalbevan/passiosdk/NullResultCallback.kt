/*
 * Ignores the string and calls the handler with null and false.
 */
package ai.jalbevan.passiosdk

internal class NullResultCallback(private val callback: UpcResponseHandler2) : Function1<String, Unit> {
    override fun invoke(string: String) {
        callback.invoke(null, false)
    }
}
