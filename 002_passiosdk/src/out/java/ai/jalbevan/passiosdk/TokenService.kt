/*
 * Holds a license key and caches an access token in TokenPreferences. A blocking getter and a
 * callback-based fetch both reuse the stored token until its expiry time. When that token is
 * missing or expired, they post the URL built by the subclass, put Bearer in front of the
 * response's access_token, and save the result with an absolute expiry. A process-wide instance is
 * set through the factory, which picks the subclass from the key's length. It must be created
 * before get is called.
 */
package ai.jalbevan.passiosdk

import android.content.Context
import org.json.JSONObject

abstract class TokenService(
    context: Context,
    licenseKey: String
) {

    private val storage = TokenPreferences(context)
    private val mastkey = licenseKey

    /**
     * Runs on each construction. A key that is new or differs from the saved one clears the stored
     * session and is then recorded, while a matching key leaves the session alone.
     */
    init {
        val savedKey = storage.getLicenseKey()
        if (savedKey == null || savedKey != licenseKey) {
            storage.clearSession()
            storage.saveLicenseKey(licenseKey)
        }
    }

    abstract fun buildTokenRequest(forceRefresh: Boolean): String

    fun getLicenseKey() = mastkey

    /**
     * Clears the stored session.
     */
    fun clearToken() {
        storage.clearSession()
    }

    /**
     * Returns the stored token if it's still valid, otherwise makes a blocking NETWORK CALL
     * to get a new one.
     */
    fun getToken(): String? {
        val expiration = storage.getTokenExpiration()
        // An expiry of zero or in the past leads to a refresh. So does a future expiry with no
        // stored token.
        if (System.currentTimeMillis() < expiration) {
            val existingToken = storage.getToken()
            if (existingToken != null) return existingToken
        }

        val url = buildTokenRequest(false)
        val req = JsonPostRequest(url)

        // Returns null when executeBlocking gives no response. A reply missing access_token or
        // expires_in makes the JSON getters throw instead.
        val response = NetworkExecutor.getInstance().executeBlocking(req)
            ?: return null

        val jsonResponse = JSONObject(response)

        val token = "Bearer ${jsonResponse.getString("access_token")}"
        val secondsToMillis = 1000
        // For example, expires_in 3600 becomes 3600 * 1000L = 3,600,000 ms, which is added to the
        // current time to give the stored absolute expiry.
        val expiresInMs = jsonResponse.getInt("expires_in") * secondsToMillis.toLong()
        val tokenExpirationTime = System.currentTimeMillis() + expiresInMs
        SdkLogger.debug(TokenService::class.java.simpleName, "Token fetch success, expiration time: $expiresInMs ms")
        storage.saveToken(token, tokenExpirationTime)

        return token
    }

    /**
     * Passes the stored token to [callback] if it's still valid, otherwise requests a new one
     * asynchronously.
     */
    fun fetchToken(forceRefresh: Boolean, callback: (String) -> Unit, errorCallback: (String) -> Unit) {
        val expiration = storage.getTokenExpiration()
        if (System.currentTimeMillis() < expiration) {
            val existingToken = storage.getToken()
            if (existingToken != null) {
                callback.invoke(existingToken)
                return
            }
        }

        // forceRefresh only reaches the subclass after the cache check. This means a valid stored
        // token is returned even when forceRefresh is true.
        val url = buildTokenRequest(forceRefresh)

        val req = JsonPostRequest(url)

        // The result arrives later through this object. fetchToken itself returns right after
        // enqueueing.
        NetworkExecutor.getInstance().enqueue(req, object : AbstractCallback<String>() {
            override fun onError(message: String, identifier: Int) {
                SdkLogger.debug(TokenService::class.java.simpleName, "Token fetch failed - $message")
                errorCallback.invoke(message)
            }

            override fun onSuccess(result: String) {
                val jsonResponse = JSONObject(result)
                val token = "Bearer ${jsonResponse.getString("access_token")}"
                val secondsToMillis = 1000
                val expiresInMs = jsonResponse.getInt("expires_in") * secondsToMillis.toLong()
                val tokenExpirationTime = System.currentTimeMillis() + expiresInMs
                SdkLogger.debug(TokenService::class.java.simpleName, "Token fetch success, expiration time: $expiresInMs ms")
                storage.saveToken(token, tokenExpirationTime)
                callback.invoke(token)
            }
        })
        SdkLogger.debug(TokenService::class.java.simpleName, "Token fetch request")
    }

    internal object TokenServiceFactory {

        fun create(context: Context, licenseKey: String) {
            // A 44-character key selects TokenUrlService, and a key of any other length selects
            // OauthTokenUrlProvider.
            val service = if (licenseKey.length == 44) {
                TokenUrlService(context, licenseKey)
            } else {
                OauthTokenUrlProvider(context, licenseKey)
            }

            setInstance(service)
        }

        fun get(): TokenService {
            return getInstance()
                ?: throw IllegalAccessException("Token Service instance wasn't created")
        }
    }

    companion object {
        private var instance: TokenService? = null
        fun getInstance(): TokenService = instance!!
        fun setInstance(service: TokenService) {
            instance = service
        }
    }
}
