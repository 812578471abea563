package ai.jalbevan.passiosdk

internal class FetchFoodItemAction(private val baseUrl:String, private val jalbevanId:String, private val metadata:String, private val callback:UpcResponseHandler,private val fetcher:UpcProductLookup): (String) -> Unit {
    override fun invoke(token: String) {
        // Each optional header is added only when its preference is set. Jalbevan-Search-Config is
        // also skipped when empty.
        val headers = mutableMapOf("Authorization" to token)
        SdkPreferences.sessionToken?.let {
            headers["Localization-ISO"] = it
        }
        SdkPreferences.appVersion?.let {
            if (it.isNotEmpty()) headers["Jalbevan-Search-Config"] = it
        }
        SdkPreferences.locale?.let {
            headers["Jalbevan-Product-Localization"] = it
        }
        // Lazily create the shared network client
        if (NetworkClient.instance == null) {
            NetworkClient.instance = NetworkClient()
        }
        val client = NetworkClient.instance!!
        // jalbevanId and metadata go into the query string exactly as given.
        client.executeNamed(
            HttpGetRequest2(
                "$baseUrl?jalbevanID=$jalbevanId&metadata=${metadata}",
                headers
            ), FoodItemFetchCallback(callback, jalbevanId,fetcher), "fetchFoodItemForJalbevanID"
        )
    }
}
