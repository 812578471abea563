/*
 * Forwards the received token unchanged to the meal-suggestions handler.
 */
package ai.jalbevan.passiosdk

internal class TokenCallbackAdapter(private val callback: MealSuggestionsHandler) : (String) ->
Unit {
    override fun invoke(token: String) {
        callback.invoke(token)
    }
}
