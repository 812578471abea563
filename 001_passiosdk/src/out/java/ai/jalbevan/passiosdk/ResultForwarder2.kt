/*
 * Ignores the string it receives and calls the handler with null and false.
 */
package ai.jalbevan.passiosdk

internal class ResultForwarder2(
    private val handler: UpcResponseHandler
) : Function1<String, Unit> {
    override fun invoke(it: String) {
        handler(null, false)
    }
}
