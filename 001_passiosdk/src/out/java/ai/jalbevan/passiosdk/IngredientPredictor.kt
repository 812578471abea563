/*
 * Asks the service to predict ingredients for a list of names, sending them as one comma-joined
 * prompt with the given token and locale headers; the results arrive through the callback.
 */
package ai.jalbevan.passiosdk

import org.json.JSONObject

class IngredientPredictor(
    private val callback: ListResultHandler2,
    private val ingredientNames: List<String>
) : (String?) -> Unit {
    override fun invoke(token: String?) {
        // Without a token, the callback gets an empty list right away and no request is sent.
        if (token == null) {
            return callback(emptyList())
        }

        val url = "${config.baseUrl}products/sdk/tools/predictIngredients"
        // The header rules match those of FoodItemSubmitter: locale headers only when set, and the
        // search config only when it is not empty.
        val headers = mutableMapOf<String, String>().apply {
            put("Content-Type", "application/json")
            put("Authorization", token)
            val localizationIso = LocalePrefs.localizationIso
            if (localizationIso != null) {
                put("Localization-ISO", localizationIso)
            }
            val searchConfig = LocalePrefs.searchConfig
            if (searchConfig != null && searchConfig.isNotEmpty()) {
                put("Jalbevan-Search-Config", searchConfig)
            }
            val productLocalization = LocalePrefs.productLocalization
            if (productLocalization != null) {
                put("Jalbevan-Product-Localization", productLocalization)
            }
        }

        val prompt =
                JSONObject().apply {
                    // Names are joined with ", ", so ["egg","milk"] becomes "egg, milk". An empty
                    // list gives an empty string.
                    put("content", ingredientNames.joinToString(", "))
                }.toString()

        val networkTask = PostRequestTask(url, headers, prompt, 15000, 15000)

        if (NetworkClient.instance == null) {
            NetworkClient.instance = NetworkClient()
        }
        // The request runs asynchronously; the name "predictNextIngredients" goes to
        // ApiRequestInvoker, and the fetcher keeps the original names alongside the response.
        NetworkClient.instance!!.executeNamed(networkTask, PredictIngredientFetcher(callback, ingredientNames), "predictNextIngredients")
    }
}
