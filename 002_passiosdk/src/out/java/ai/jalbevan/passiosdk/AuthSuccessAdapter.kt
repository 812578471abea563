/*
 * Adapts a token-success callback by ignoring the token and calling onAuthenticated on the
 * listener.
 */
package ai.jalbevan.passiosdk

class AuthSuccessAdapter constructor(
    private val listener: AuthenticationService.AuthResultListener
) : (String) -> Unit {
    override fun invoke(token: String) {
        listener.onAuthenticated()
    }
}
