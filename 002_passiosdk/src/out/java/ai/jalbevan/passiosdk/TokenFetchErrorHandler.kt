/*
 * Turns a token-fetch failure message into a TOKEN_FETCH_ERROR auth error on the listener, with
 * the message prefixed by context.
 */
package ai.jalbevan.passiosdk

class TokenFetchErrorHandler(
    private val listener: JalbevanAuthenticator.AuthResultListener
) : (String) -> Unit {
    override fun invoke(errorMessage: String) {
        listener.onAuthError(
            JalbevanAuthenticator.AuthError.TOKEN_FETCH_ERROR,
            "Could not fetch token: $errorMessage"
        )
    }
}
