/*
 * Ignores the failure message and always reports a null response and false.
 */
package ai.jalbevan.passiosdk

internal class ResultFailureCallback(private val callback: ((FoodSearchResponse?, Boolean) -> Unit)) :
    (String) -> Unit {

    override fun invoke(p1: String) {
        callback(null, false)
    }
}
