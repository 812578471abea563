/*
 * Takes an auth token and starts a named GET for one product code, sending the response to
 * CodeResultHandler with the given handlers.
 */
package ai.jalbevan.passiosdk

class ProductCodeFetcher(
    private val baseUrl: String,
    private val productCode: String,
    private val metadataQuery: String,
    private val resultHandler: UpcResponseHandler,
    private val errorHandler: UpcProductLookup,
) : (String) -> Unit {
    override fun invoke(token: String) {
        // Authorization is always sent; the other three headers are added only when their
        // preference is set, and the search config also must not be empty.
        val headers = mutableMapOf<String, String>().apply {
            put("Authorization", token)
            SdkPreferences.sessionToken?.let { lang ->
                put("Localization-ISO", lang)
            }
            val searchCfg = SdkPreferences.appVersion
            if (!searchCfg.isNullOrEmpty()) {
                put("Jalbevan-Search-Config", searchCfg)
            }
            SdkPreferences.locale?.let { locale ->
                put("Jalbevan-Product-Localization", locale)
            }
        }
        // Creates the shared NetworkClient on first use.
        if (NetworkClient.instance == null) {
            NetworkClient.instance = NetworkClient()
        }
        val client = NetworkClient.instance!!
        client.executeNamed(
            HttpGetRequest(
                baseUrl + productCode + "?metadata=" + metadataQuery,
                headers
            ),
            CodeResultHandler(
                resultHandler,
                productCode,
                errorHandler
            ),
            "fetchFoodItemForProductCode"
        )
    }
}
