/*
 * Adapts an error-message callback into a result callback that reports null and false and ignores
 * the message.
 */
package ai.jalbevan.passiosdk

internal class ResultCallbackAdapter(
    private val onResult: (RecognitionResult?, Boolean) -> Unit
) : (String) -> Unit {
    override fun invoke(errorMessage: String) {
        onResult(null, false)
    }
}
