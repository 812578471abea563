/*
 * Builds the token URL by appending token-cache/nsdk/oauth/token/ and the license key to the base
 * URL.
 */
package ai.jalbevan.passiosdk

import android.content.Context

internal class OAuthTokenCacheConfig(context: Context, licenseKey: String) : BaseTokenRequest(context, licenseKey) {
    override fun buildTokenUrl(): String {
        return "${ApiConfig.getInstance().baseUrl}token-cache/nsdk/oauth/token/${licenseKey}"
    }
}
