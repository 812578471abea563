/*
 * Once a token arrives, it builds an authorized GET to the advanced food search endpoint and runs
 * it on the shared network client under the name "searchForFood". A null token skips the request
 * and passes null to the response handler. Besides the token, headers carry optional locale and
 * search-config values from SdkPreferences.
 */
package ai.jalbevan.passiosdk

import android.net.Uri

internal class FoodSearchLambda(
    val handler: FoodSearchResponseHandler,
    val query: String
) : (String?) -> Unit {
    override fun invoke(token: String?) {
        if (token == null) {
            handler.invoke(null)
        } else {
            // Encoding stops spaces and reserved characters from breaking the term parameter, so
            // "apple pie" becomes "apple%20pie".
            val encoded = Uri.encode(query)
            val baseUrl = ApiConfigProvider.currentConfig.baseUrl
            val url =
                "${baseUrl}products/food/search/advanced" +
                        "?term=$encoded"

            val headers = mutableMapOf<String, String>().apply {
                put("Authorization", token)
                SdkPreferences.contentLocale?.let {
                    put("Localization-ISO", it)
                }
                val searchConfig = SdkPreferences.appVersion
                // A null or empty appVersion means no config header is sent.
                if (!searchConfig.isNullOrEmpty())
                    put("Jalbevan-Search-Config", searchConfig)
                val localization = SdkPreferences.locale
                if (localization != null) {
                    put("Jalbevan-Product-Localization", localization)
                }
            }
            if (NetworkClient.instance == null) {
                NetworkClient.instance = NetworkClient()
            }
            val client = NetworkClient.instance!!
            client.executeNamed(
                HttpGetRequest2(url, headers),
                FoodSearchTask(handler, query),
                "searchForFood"
            )
        }
    }

}
