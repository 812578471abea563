/*
 * Fetches bearer tokens for a license key and caches each one with its expiry time in TokenStore.
 * TokenServiceProvider.init picks the subclass that builds the auth URL, and it must run before
 * getInstance. getAccessToken waits for the network response, while requestToken hands the request
 * to NetworkManager and finishes in TokenFetchCallback. Both reuse a stored token until it
 * expires, then save the new token with an expiry of now plus expires_in seconds.
 */
package ai.jalbevan.passiosdk

import android.content.Context
import org.json.JSONObject

/**
 * Service of token auth.
 */
abstract class TokenService(context: Context, val licenseKey: String) {
    val storage = TokenStore(context)

    companion object {
        // Only TokenServiceProvider.init sets this, and each later call replaces the earlier
        // service.
        private var instance: TokenService? = null
        // Gives the nested TokenFetchCallback a way to reach the service's storage when a fetch
        // succeeds.
        fun getStorage(w: TokenService): TokenStore {
            return w.storage
        }
    }

    init {
        // A stored token belongs to the stored license key; reset both when the key changes
        val savedKey = storage.getLicenseKey()
        if (savedKey != licenseKey) {
            storage.clearToken()
            storage.saveLicenseKey(licenseKey)
        }
    }

    object TokenServiceProvider {
        fun init(context: Context, licenseKey: String) {
            // A key of exactly 44 characters selects JalbevanTokenFetcher; any other length selects
            // OAuthTokenProvider.
            instance = if (licenseKey.length == 44) JalbevanTokenFetcher(context, licenseKey)
            else OAuthTokenProvider(context, licenseKey)
        }
        fun getInstance(): TokenService {
            // Throws IllegalAccessException if init has not run yet.
            if (instance != null) return instance!!
            else throw IllegalAccessException("Token Service instance wasn't created")
        }
    }

    fun clearToken() {
        storage.clearToken()
    }

    fun getAccessToken(): String? {
        val expiration = storage.getTokenExpiration()
        // The stored token is reused only while the current time is strictly before its expiry and
        // the token itself is non-null.
        if (System.currentTimeMillis() < expiration) {
            val token = storage.getToken()
            if (token != null) return token
        }

        val url = buildAuthUrl(false)
        val request = HttpPostRequest2(url)
        // Runs on the caller's thread and returns null when the blocking call yields no response
        // body.
        val responseJson = NetworkManager.getInstance().executeBlocking(request) ?: return null
        val response = JSONObject(responseJson)
        // getString and getInt throw JSONException if access_token or expires_in is missing, so
        // nothing is saved then.
        val token = "Bearer " + response.getString("access_token")
        // Seconds become milliseconds, so an expires_in of 3600 gives 3,600,000 ms.
        val expiresIn = response.getInt("expires_in") * 1000L

        PasLog.info(TokenService::class.java.simpleName, "Token fetch success, expiration time: $expiresIn ms")
        storage.saveToken(token, System.currentTimeMillis() + expiresIn)
        return token
    }

    abstract fun buildAuthUrl(forceRefresh: Boolean): String

    /**
     * Requests an access token, using the stored one while it has not expired.
     *
     * @param callback This is given the token.
     * @param errorCallback This is given the error message if the token could not be fetched.
     */
    fun requestToken(
        forceRefresh: Boolean,
        callback: (String) -> Unit, errorCallback: (String) -> Unit
    ) {
        // forceRefresh reaches only buildAuthUrl, so a stored unexpired token is still returned
        // first even when it is true.
        val expiration = storage.getTokenExpiration()
        if (System.currentTimeMillis() < expiration) {
            val token = storage.getToken()
            if (token != null) {
                callback(token)
                return
            }
        }

        val url = buildAuthUrl(forceRefresh)
        val request = HttpPostRequest2(url)
        NetworkManager.getInstance().execute(
            request,
            TokenFetchCallback(
                errorCallback,
                this,
                callback
            )
        )
        // Logged once the request is handed to NetworkManager, which may be before the callback
        // runs.
        PasLog.info(TokenService::class.java.simpleName, "Token fetch request")
    }

    class TokenFetchCallback(
        private val errorCallback: (String) -> Unit,
        private val service: TokenService,
        private val callback: (String) -> Unit
    ) : BaseResultCallback<String>() {
        override fun onSuccess(result: String) {
            val response = JSONObject(result)
            val token = "Bearer " + response.getString("access_token")
            val expiresIn = response.getInt("expires_in") * 1000L

            PasLog.info(TokenService::class.java.simpleName, "Token fetch success, expiration time: $expiresIn ms")
            // The token is saved before callback runs, so token requests made from inside the
            // callback find it cached.
            TokenService.getStorage(service).saveToken(token, System.currentTimeMillis() + expiresIn)

            callback(token)
        }

        /**
         * Only the message goes to errorCallback; the code is dropped.
         */
        override fun onError(message: String, code: Int) {
            PasLog.info(
                TokenService::class.java.simpleName,
                "Token fetch failed - $message"
            )
            errorCallback(message)
        }
    }
}
