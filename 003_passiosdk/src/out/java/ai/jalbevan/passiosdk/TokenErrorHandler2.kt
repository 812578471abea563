/*
 * Turns a token callback into a string handler that reports each message as TOKEN_FETCH_ERROR,
 * with a fixed prefix added.
 */
package ai.jalbevan.passiosdk

class TokenErrorHandler2(callback: TokenFetcher.TokenCallback) : (String)->Unit {
    private val listener: ErrorReporter.ErrorListener = callback
    override fun invoke(errorMessage: String) {
        listener.onError(ErrorReporter.ErrorCode.TOKEN_FETCH_ERROR, "Could not fetch token: ${errorMessage}")
    }
}
