package ai.jalbevan.passiosdk

import android.content.Context

/**
 * Builds the token URL for the license key on the dev or production host.
 */
class OAuthTokenProvider(context: Context, licenseKey: String) :
    TokenService(context, licenseKey) {

    /**
     * The license key is the final path segment; dev picks the development host.
     */
    override fun buildAuthUrl(dev: Boolean): String {
        return if (dev)
            "https://api-dev.acme.example/v2/token-cache/unified/oauth/token/$licenseKey"
        else
            "https://api.acme.example/v2/token-cache/unified/oauth/token/$licenseKey"
    }
}
