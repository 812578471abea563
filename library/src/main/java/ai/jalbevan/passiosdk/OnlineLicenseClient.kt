package ai.jalbevan.passiosdk

import ai.jalbevan.passiosdk.core.os.NativeUtils
import android.content.Context

/**
 * Token service of the 44-character keys (AuthenticationService): the token is asked for at the
 * native token URL followed by the key, as folders 002/003 do for the same keys.
 */
internal class OnlineLicenseClient(context: Context, licenseKey: String) : TokenService(context, licenseKey) {
    override fun createAuthPayload(): String {
        return NativeUtils.getInstance().nativeGetTokenURL(false) + licenseKey
    }
}
