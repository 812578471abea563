/*
 * Keeps an access token in TokenStorage tied to the license key, and fetches a new one with a JSON
 * POST built from the subclass's createAuthPayload. Construction clears any cached token saved
 * under a different key. getToken blocks on NetworkTaskExecutor.submitAndWait, and fetchToken goes
 * through executeAsync. Both first reuse a cached token while the current time is before the
 * stored expiration, and both create the shared executor instance if it is absent.
 */
package ai.jalbevan.passiosdk

import android.content.Context
import android.util.Log
import org.json.JSONObject

abstract class TokenService(
    context: Context,
    val licenseKey: String
) {
    companion object {
        var instance: TokenService? = null
    }

    internal val storage = TokenStorage(context)

    init {
        val storedKey = storage.loadTokenReference()
        // A different license key invalidates the cached token
        if (storedKey == null || storedKey != licenseKey) {
            storage.clearToken()
            storage.saveTokenReference(licenseKey)
        }
    }

    open fun getToken(): String? {
        var cachedToken: String? = null
        val cachedExpiration = storage.prefs.getLong("tokenExpiration", 0)
        // The default expiration of 0 is always in the past, so a missing entry forces a fetch; a
        // stored expiry with no "token" string also forces one.
        if (System.currentTimeMillis() < cachedExpiration) {
            cachedToken = storage.prefs.getString("token", null)
        }
        if (cachedToken != null) return cachedToken
        val request = PostJsonRequest(createAuthPayload())
        if (NetworkTaskExecutor.instance == null) {
            NetworkTaskExecutor.instance = NetworkTaskExecutor()
        }
        // Request failures come back as null here, so the caller gets null rather than an
        // exception.
        val response = NetworkTaskExecutor.instance!!.submitAndWait(request) ?: return null
        // A reply without access_token or expires_in makes the JSONObject getters throw out of
        // getToken.
        val tokenObj = JSONObject(response)
        val token = "Bearer ${tokenObj.getString("access_token")}"
        val expiresIn = tokenObj.getInt("expires_in")
        // expires_in is treated as seconds: a value of 3600 becomes 3,600,000 ms, and that amount
        // is added to the current time as the stored expiry.
        val expired = expiresIn * 1000L
        val TAG = TokenService::class.java.simpleName
        val message = "Token fetch success, expiration time: $expired ms"
        if (CounterHolder.counter != 0) { Log.i("PAS-$TAG", message) }
        storage.saveToken(token, System.currentTimeMillis() + expired)
        return token
    }

    open fun fetchToken(callback: (String) -> Unit, errorCallback: (String) -> Unit) {
        var cachedToken: String? = null
        val cachedExpiration = storage.prefs.getLong("tokenExpiration", 0)
        if (System.currentTimeMillis() < cachedExpiration) {
            cachedToken = storage.prefs.getString("token", null)
        }
        if (cachedToken != null) {
            callback.invoke(cachedToken)
            return
        }
        val payload = createAuthPayload()
        if (NetworkTaskExecutor.instance == null) {
            NetworkTaskExecutor.instance = NetworkTaskExecutor()
        }
        val request = PostJsonRequest(payload)
        // TokenFetchCallback receives the result or error of request.execute from the pool thread,
        // so the log line below may be written before the request completes.
        NetworkTaskExecutor.instance!!.executeAsync(
            request,
            TokenFetchCallback(
                errorCallback,
                this,
                callback
            ), {
                request.execute()
            }
        )
        val TAG = TokenService::class.java.simpleName
        val message = "Token fetch request"
        if (CounterHolder.counter != 0) { Log.i("PAS-$TAG", message) }
    }

    /**
     * Must return the JSON body that both getToken and fetchToken POST to obtain a token.
     */
    abstract fun createAuthPayload(): String
}
