/*
 * Handles the token endpoint response. A failure is logged when logging is enabled and then passed
 * to onError. A success builds a Bearer token from access_token, saves it with an absolute expiry
 * time in the service's storage, and then passes it to onSuccess.
 */
package ai.jalbevan.passiosdk

import android.util.Log
import org.json.JSONObject

class TokenFetchCallback(
    private val onError: Function1<String, Unit>,
    private val tokenManager: AuthTokenService,
    private val onSuccess: Function1<String, Unit>,
) : NoOpCallback() {
    override fun onError(errorMessage: String, responseCode: Int) {
        // Informational logging only when enabled
        if (LogSettings.logLevel != 0) {
            Log.i("PAS-" + AuthTokenService::class.java.simpleName, "Token fetch failed - " + errorMessage)
        }
        onError.invoke(errorMessage)
    }

    override fun onSuccess(response: Any?) {
        val json = JSONObject(response as String)
        val token = "Bearer " + json.getString("access_token")
        // expires_in is in seconds, so 3600 becomes 3,600,000 ms.
        val expiresInMs = json.getInt("expires_in").toLong() * 1000L
        if (LogSettings.logLevel != 0) {
            Log.i(
                "PAS-" + AuthTokenService::class.java.simpleName,
                "Token fetch success, expiration time: $expiresInMs ms",
            )
        }
        val storage = tokenManager.storage
        // The expiry is stored as an absolute millisecond time: a fetch at 1,000,000 ms with 3600
        // s gives 4,600,000.
        val expirationTime = System.currentTimeMillis() + expiresInMs
        storage.save(token, expirationTime)
        onSuccess.invoke(token)
    }
}
