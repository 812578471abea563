/*
 * Runs with a bearer token. A null token yields a null result. Otherwise it sends a GET to the
 * search URL with the URL-encoded term, and SemanticSearchRequestCallback handles the reply with
 * the same term and callback.
 */
package ai.jalbevan.passiosdk

import android.net.Uri

internal class SemanticFoodSearchCallback(
    private val searchTerm: String,
    private val callback: (ParsedJsonObject?) -> Unit
) : (String?) -> Unit {
    override fun invoke(bearerToken: String?) {
        if (bearerToken == null) {
            callback(null)
            return
        }

        val encodedTerm = Uri.encode(searchTerm)
        val url = StringBuilder().apply {
            append(NativeUtilsAccess.getNativeUtils().getSearchUrl())
            // Example: term "apple pie" and SdkSettings.userAgent "m" give
            // "?term=apple%20pie&model=m"; a null userAgent adds no model.
            append("?term=").append(encodedTerm)
            val model = SdkSettings.userAgent
            append(if (model != null) "&model=$model" else "")
        }.toString()

        val headers = mutableMapOf("Authorization" to bearerToken)
        SdkSettings.licenseKey?.let { headers["Localization-ISO"] = it }

        val task = HttpsGetTask(url, headers)
        if (NetworkTaskExecutor.instance == null) {
            NetworkTaskExecutor.instance = NetworkTaskExecutor()
        }
        NetworkTaskExecutor.instance!!.executeNamed(
            task,
            SemanticSearchRequestCallback(searchTerm, callback),
            "searchForFoodSemantic"
        )
    }
}
