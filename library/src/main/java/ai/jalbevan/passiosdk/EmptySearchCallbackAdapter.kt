/*
 * Ignores the incoming string and reports a null, false result to callback.
 */
package ai.jalbevan.passiosdk

internal class EmptySearchCallbackAdapter(
    private val callback: (Any?, Boolean) -> Unit
) : (String) -> Unit {

    override fun invoke(it: String) {
        callback(null, false)
    }
}
