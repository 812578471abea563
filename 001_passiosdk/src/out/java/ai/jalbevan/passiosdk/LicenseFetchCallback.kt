/*
 * Routes the result of a license download back to its LicenseManager: failures are logged and
 * reported as a network error, and success passes the raw bytes on for verification.
 */
package ai.jalbevan.passiosdk

import android.util.Log

internal class LicenseFetchCallback(private val owner: LicenseManager) : BaseResultCallback() {
    public override fun onError(message: String, code: Int) {
        Log.e(
            "PAS-" + LicenseFetchCallback::class.java.getSimpleName(),
            "Could not fetch license: " + message
        )
        this.owner.handleFailure(AuthError.NETWORK_ERROR, "Could not fetch license: " + message)
    }

    public override fun onSuccess(result: Any) {
        this.owner.verifyLicense(result as ByteArray)
    }
}
