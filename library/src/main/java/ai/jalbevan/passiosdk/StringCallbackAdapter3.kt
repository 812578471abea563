/*
 * Adapts a String callback that always forwards null, ignoring the string.
 */
package ai.jalbevan.passiosdk

class StringCallbackAdapter3(val callback: (String?) -> Unit) : (String) -> Unit {
    override fun invoke(reference: String) {
        callback.invoke(null)
    }
}
