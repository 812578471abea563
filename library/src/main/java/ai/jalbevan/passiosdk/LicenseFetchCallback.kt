/*
 * Routes a license download to the authentication service: on success the byte array goes to
 * verifyLicense. An error is logged and reported as NETWORK_ERROR together with its message.
 */
package ai.jalbevan.passiosdk

import android.util.Log

internal class LicenseFetchCallback(
    private val authService: AuthenticationService
) : CallbackBase() {
    override fun onError(message: String, code: Int) {
        val tag = LicenseFetchCallback::class.java.simpleName
        val error = LogFormatter.concatAndCheck(
            "Could not fetch license: ", message, tag, "tag", "message"
        )
        Log.e("PAS-" + tag, error)
        authService.reportFailure(ErrorCode.NETWORK_ERROR, "Could not fetch license: " + message)
    }
    
    override fun onSuccess(data: Any?) {
        val bytes = data as ByteArray
        authService.verifyLicense(bytes)
    }
}
