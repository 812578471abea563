/*
 * Adapts a nullable-string callback by discarding the incoming value and always passing null.
 */
package ai.jalbevan.passiosdk

internal class NullTokenCallback(private val callback: (String?) -> Unit) : (String) -> Unit {
    override fun invoke(value: String) {
        callback(null)
    }
}
