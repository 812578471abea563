/*
 * Builds the token request URL from the native per-environment token URL with the license key
 * appended directly after it.
 */
package ai.jalbevan.passiosdk

import ai.jalbevan.passiosdk.core.os.NativeUtils

import android.content.Context

internal class TokenUrlService(context: Context, licenseKey: String): TokenService(context, licenseKey) {
	override fun buildTokenRequest(isSandbox: Boolean): String {
		return NativeUtils.getInstance().nativeGetTokenURL(isSandbox) + licenseKey
	}
}
