/*
 * Calls the wrapped callback with null and ignores the received string.
 */
package ai.jalbevan.passiosdk

internal class StringCallbackAdapter2(private val callback: ((String?) -> Unit)): (String) -> Unit {
    override fun invoke(p1: String) {
        callback(null)
    }

}
