package ai.jalbevan.passiosdk

import kotlin.jvm.functions.Function1

// Builds the request headers from the auth token and fetches the food item for a jalbevan ID.
class FetchFoodItemLambda(
    private val foodRepository: FoodLookup,
    private val language: String?,
    private val baseUrl: String,
    private val jalbevanId: String,
    private val metadata: String,
    private val callback: (RecognitionResult, Boolean) -> Unit,
    private val cacheEnabled: Boolean
) : Function1<String, Unit> {
    override fun invoke(token: String) {
        val headers = mutableListOf(
            "Authorization" to token
        )
        // The localisation header is added only when a language is set; otherwise Authorization is
        // the only header.
        language?.let {
            headers.add("Localization-ISO" to it)
        }

        // The GET result goes to UpcFetchTask, which gets the same jalbevanId, language, callback
        // and cache flag.
        NetworkManager.getInstance().executeNamed(
            HttpGetTask(
                "${baseUrl}?jalbevanID=${jalbevanId}&metadata=${metadata}",
                headers
            ),
            UpcFetchTask(foodRepository, jalbevanId, language, callback, cacheEnabled),
            "fetchFoodItemForJalbevanID"
        )
    }
}
