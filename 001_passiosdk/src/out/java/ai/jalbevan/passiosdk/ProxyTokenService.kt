/*
 * A token service that fetches nothing. Its token URL is empty, and requestToken and getToken both
 * give a fixed placeholder string.
 */
package ai.jalbevan.passiosdk

import android.content.Context

class ProxyTokenService(context: Context) : AuthTokenService(context, "") {
    override fun buildTokenUrl(): String = ""

    override fun requestToken(callback: (String) -> Unit, errorCallback: (String) -> Unit) {
        callback("Should use proxy token")
    }

    override fun getToken(): String = "Should use proxy token"
}
