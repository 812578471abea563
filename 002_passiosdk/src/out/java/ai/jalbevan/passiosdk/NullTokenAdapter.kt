/*
 * Ignores the received string and always passes null to the handler.
 */
package ai.jalbevan.passiosdk

internal class NullTokenAdapter(private val callback: MealSuggestionsHandler) : (String) -> Unit {
    override fun invoke(ignored: String) {
        callback.invoke(null)
    }
}
