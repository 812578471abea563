/*
 * Wraps a string callback, ignoring its argument and always passing null.
 */
package ai.jalbevan.passiosdk

internal class StringCallbackAdapter(private val onResult: (String?) -> Unit) : (String) -> Unit {
    override fun invoke(ignored: String) { onResult(null) }
}
