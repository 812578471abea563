/*
 * A token service that makes no request. getToken and fetchToken yield a fixed placeholder string
 * at once, errorCallback is never called, and the auth payload is empty.
 */
package ai.jalbevan.passiosdk

import android.content.Context

class ProxyTokenService(context: Context) : TokenService(context,""){

    override fun getToken(): String {
        return "Should use proxy token"
    }

    override fun fetchToken(callback: (token: String) -> Unit, errorCallback: (error: String) -> Unit) {
        callback("Should use proxy token")
    }

    override fun createAuthPayload(): String {
        return ""
    }
}
