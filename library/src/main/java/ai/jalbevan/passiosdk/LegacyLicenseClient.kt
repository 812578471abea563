package ai.jalbevan.passiosdk

import ai.jalbevan.passiosdk.core.os.NativeUtils
import android.content.Context

/**
 * Token service of the 40-character keys (AuthenticationService): folders 002/003 send these keys
 * to the unified oauth token route (token-cache/unified/oauth/token/<key>); the host is the one of
 * the native token URL.
 */
internal class LegacyLicenseClient(context: Context, licenseKey: String) : TokenService(context, licenseKey) {
    override fun createAuthPayload(): String {
        return NativeUtils.getInstance().nativeGetTokenURL(false)
            .replace("oauth/token/", "unified/oauth/token/") + licenseKey
    }
}
