/*
 * Builds the token auth URL by appending the license key to the native token URL chosen by
 * fullScan.
 */
package ai.jalbevan.passiosdk

import ai.jalbevan.passiosdk.core.os.NativeUtils
import android.content.Context

internal class JalbevanTokenFetcher(context: Context, licenseKey: String) :
    TokenService(context, licenseKey) {
    override fun getAuthUrl(fullScan: Boolean): String =
        NativeUtils.getInstance().nativeGetTokenURL(fullScan) + licenseKey
}
