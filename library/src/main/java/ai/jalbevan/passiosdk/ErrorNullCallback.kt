/*
 * Ignores the string it receives and calls the wrapped function with null.
 */
package ai.jalbevan.passiosdk

internal class ErrorNullCallback(private val function: (Any?) -> Unit) : Function1<String, Unit> {
    override fun invoke(p: String) {
        function(null)
    }
}
