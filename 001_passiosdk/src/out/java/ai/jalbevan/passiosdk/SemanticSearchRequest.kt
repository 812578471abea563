/*
 * Once a token arrives, builds a GET request to the semantic food search endpoint with the term
 * and an optional model id. It adds auth, localization and search-config headers from
 * SdkPreferences and runs the request on the shared NetworkClient, with RefCodeSearchTask handling
 * the response. A null token calls back with null instead, and FoodSearchCallback turns that into
 * an empty result.
 */
package ai.jalbevan.passiosdk

import android.net.Uri

internal class SemanticSearchRequest(
    private val callback: FoodSearchCallback,
    private val term: String
) : (String?) -> Unit {
    override fun invoke(token: String?) {
        if (token == null) {
            callback(null)
            return
        }

        // The term is percent-encoded so it survives in the query string; for example, "greek
        // yogurt" becomes greek%20yogurt.
        val encodedTerm = Uri.encode(term)
        val url = StringBuilder()
            .append(ApiConfig.get().baseUrl)
            .append("products/food/search/semantic")
            .append("?term=")
            .append(encodedTerm)
            .apply {
                val modelId = SdkPreferences.deviceId
                if (modelId != null) {
                    append("&model=").append(modelId)
                }
            }
            .toString()

        val headers = mutableMapOf<String, String>().apply {
            put("Authorization", token)
            SdkPreferences.sessionToken?.let { put("Localization-ISO", it) }
            val searchConfig = SdkPreferences.appVersion
            // Null or empty values are skipped, so this header is sent only with real text.
            if (!searchConfig.isNullOrEmpty()) {
                put("Jalbevan-Search-Config", searchConfig)
            }
            SdkPreferences.locale?.let { put("Jalbevan-Product-Localization", it) }
        }

        val request = HttpGetRequest(url, headers)
        // The shared client is created on first use
        if (NetworkClient.instance == null) {
            NetworkClient.instance = NetworkClient()
        }
        val client = NetworkClient.instance!!
        client.executeNamed(request, RefCodeSearchTask(callback, term), "searchForFoodSemantic")
    }
}
