/*
 * Reports a token fetch failure to owner.handleLicenseError as TOKEN_FETCH_ERROR, adding a prefix
 * to the message.
 */
package ai.jalbevan.passiosdk

internal class TokenErrorHandler(private val owner: SdkConfigTask) : (String) -> Unit {
    override fun invoke(errorMessage: String) {
        this.owner.handleLicenseError(ErrorCode.TOKEN_FETCH_ERROR, "Could not fetch token: $errorMessage")
    }
}
