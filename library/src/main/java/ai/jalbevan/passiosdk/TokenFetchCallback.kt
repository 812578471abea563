/*
 * Handles the token endpoint's reply. On success it builds a Bearer token, stores it with its
 * absolute expiry time, then passes it on. On error it forwards the message. Log lines appear only
 * when CounterHolder.counter is non-zero.
 */
package ai.jalbevan.passiosdk

import android.util.Log
import org.json.JSONObject

internal class TokenFetchCallback(
    private val errorCallback: (String) -> Unit,
    private val service: TokenService,
    private val successCallback: (String) -> Unit
) : CallbackBase() {

    override fun onSuccess(result: Any?) {
        val response = result as String
        // A reply without access_token or expires_in throws JSONException here, uncaught in this
        // method, so neither callback runs.
        val json = JSONObject(response)
        val token = "Bearer ${json.getString("access_token")}"
        // expires_in is in seconds, and multiplying by 1000L does the math in Long, so 3600
        // becomes 3,600,000 ms without Int overflow.
        val expirationTimeMs = json.getInt("expires_in") * 1000L
        val tag = TokenService::class.java.simpleName
        if (CounterHolder.counter != 0) {
            Log.i("PAS-$tag", "Token fetch success, expiration time: $expirationTimeMs ms")
        }
        service.storage.saveToken(token, System.currentTimeMillis() + expirationTimeMs)
        successCallback(token)
    }

    override fun onError(message: String, code: Int) {
        val tag = TokenService::class.java.simpleName
        if (CounterHolder.counter != 0) {
            Log.i("PAS-$tag", "Token fetch failed - $message")
        }
        errorCallback(message)
    }

}
