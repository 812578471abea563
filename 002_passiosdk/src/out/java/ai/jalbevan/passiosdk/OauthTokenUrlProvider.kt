/*
 * Builds the token request URL for the license key, using the development host when isDev is true
 * and the production host otherwise.
 */
package ai.jalbevan.passiosdk

import android.content.Context

internal class OauthTokenUrlProvider(context: Context, licenseKey: String): TokenService(context, licenseKey) {
    override fun buildTokenRequest(isDev: Boolean): String {
        return if (isDev) {
            "https://api-dev.acme.example/v2/token-cache/unified/oauth/token/${licenseKey}"
        } else {
            "https://api.acme.example/v2/token-cache/unified/oauth/token/${licenseKey}"
        }
    }
}
