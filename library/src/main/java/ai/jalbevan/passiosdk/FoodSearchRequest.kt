/*
 * Runs with an authorization token and starts a food search. A null token reports null at once.
 * Otherwise it builds a GET request to the native search URL with the encoded term and the
 * headers. The request runs on the shared NetworkTaskExecutor, and SearchRequestCallback handles
 * the reply.
 */
package ai.jalbevan.passiosdk

import android.net.Uri
import ai.jalbevan.passiosdk.core.os.NativeUtils

internal class FoodSearchRequest(
    private val query: String,
    private val resultCallback: (ParsedJsonObject?) -> Unit
) : Function1<String?, Unit> {
    override fun invoke(p1: String?) {
        if (p1 == null) {
            this.resultCallback.invoke(null)
        } else {
            // For example, "green tea" becomes "green%20tea" in the term parameter.
            val encodedQuery = Uri.encode(query)
            val searchUrl = NativeUtils.getInstance().foodSearchUrl()
            val headers = mutableMapOf("Authorization" to p1)
            // The Localization-ISO value comes from SdkSettings.licenseKey, and the header is left
            // out when that is null.
            val localizationIso = SdkSettings.licenseKey
            if (localizationIso != null) {
                headers["Localization-ISO"] = localizationIso
            }
            val request = HttpsGetTask("$searchUrl?term=$encodedQuery", headers)
            // The shared executor is created on first use and reused afterwards.
            if (NetworkTaskExecutor.instance == null) {
                NetworkTaskExecutor.instance = NetworkTaskExecutor()
            }
            val executor = NetworkTaskExecutor.instance!!
            executor.executeNamed(
                request,
                SearchRequestCallback(query, resultCallback),
                "searchForFood"
            )
        }
    }
}
