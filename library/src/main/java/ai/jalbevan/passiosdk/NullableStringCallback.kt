/*
 * Adapts a nullable-string callback to a String callback that always passes null and drops the
 * received string.
 */
package ai.jalbevan.passiosdk

internal class NullableStringCallback(
    private val callback: (String?) -> Unit
): (String) -> Unit {
    override fun invoke(ignored: String) {
        callback(null)
    }

}
