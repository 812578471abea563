/*
 * Wraps callback as a function type and passes each token on unchanged.
 */
package ai.jalbevan.passiosdk

internal class TokenCallback(
    val callback: MealTimeResultHandler
) : (String) -> Unit {
    override fun invoke(token: String) {
        callback(token)
    }
}
