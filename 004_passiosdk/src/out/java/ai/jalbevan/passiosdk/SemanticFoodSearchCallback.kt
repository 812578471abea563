package ai.jalbevan.passiosdk

import android.net.Uri

internal class SemanticFoodSearchCallback(
    private val callback: (List<JalbevanSearchResult>?) -> Unit,
    private val searchTerm: String
) : (String?) -> Unit {
    /**
     * A null token ends the search with a null result, and no request is sent.
     */
    override fun invoke(bearerToken: String?) {
        if (bearerToken == null) {
            callback(null)
            return
        }

        // Encoding keeps spaces, '&' and '?' in the term from breaking the query string.
        val encodedTerm = Uri.encode(searchTerm)
        val url = StringBuilder().apply {
            append(NativeUtilsAccess.getNativeUtils().getSearchUrl())
            append("?term=").append(encodedTerm)
            val model = SdkSettings.getUserAgent()
            append(if (model != null) "&model=$model" else "")
        }.toString()

        val headers = mutableMapOf("Authorization" to bearerToken)
        SdkSettings.getLicenseKey()?.let { headers["Localization-ISO"] = it }

        val task = HttpsGetTask(url, headers)
        // The shared executor is created on first use and reused after that.
        if (NetworkTaskExecutor.instance == null) {
            NetworkTaskExecutor.instance = NetworkTaskExecutor()
        }
        NetworkTaskExecutor.instance!!.executeNamed(
            task,
            SemanticSearchResponseHandler(searchTerm, callback),
            "searchForFoodSemantic"
        )
    }
}
