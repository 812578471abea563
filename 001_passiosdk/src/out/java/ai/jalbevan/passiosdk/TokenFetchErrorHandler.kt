/*
 * Turns a token fetch failure message into a TOKEN_FETCH_ERROR license error on the listener.
 */
package ai.jalbevan.passiosdk

internal class TokenFetchErrorHandler(private val listener: LicenseConfigurator) : (String) -> Unit {
    override fun invoke(error: String) {
        this.listener.handleLicenseError(AuthError.TOKEN_FETCH_ERROR, "Could not fetch token: " + error)
    }
}
