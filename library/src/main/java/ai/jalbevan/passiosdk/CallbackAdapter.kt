/*
 * Adapts a string callback to a food callback that always receives null.
 */
package ai.jalbevan.passiosdk

internal class CallbackAdapter(private val callback: (FoodItem?) -> Unit) : (String) -> Unit {
    override fun invoke(string: String) {
        callback(null)
    }
}
