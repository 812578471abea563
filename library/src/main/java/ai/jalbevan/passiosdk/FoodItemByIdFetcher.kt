/*
 * Builds the request headers from the token and queues one named GET on the shared
 * NetworkTaskExecutor. The response goes to JalbevanIdFetchCallback, which receives the owner, the
 * same jalbevanID and the caller's callback.
 */
package ai.jalbevan.passiosdk


/**
 * Invoked with an auth token. It issues the GET for jalbevanID and metadata and passes the response
 * to JalbevanIdFetchCallback.
 */
internal class FoodItemByIdFetcher(
    private val owner: BarcodeFoodLookup,
    private val baseUrl: String,
    private val jalbevanID: String,
    private val metadata: String,
    private val callback: (JsonSearchResult?, Boolean) -> Unit
) : Function1<String, Unit> {

    override fun invoke(token: String, ) {
        val headers = mutableMapOf(
            Pair("Authorization", token)
        )
        val localizationIso = SdkSettings.licenseKey
        // The extra header is added only when the setting is non-null. Otherwise only
        // Authorization is sent.
        if (localizationIso != null) {
            headers["Localization-ISO"] = localizationIso
        }
        // The executor is created lazily on first use and reused afterwards.
        if (NetworkTaskExecutor.instance == null) {
            NetworkTaskExecutor.instance = NetworkTaskExecutor()
        }
        val executor = NetworkTaskExecutor.instance!!
        // For example, baseUrl "…/item", ID "A1" and metadata "m" give
        // "…/item?jalbevanID=A1&metadata=m".
        val getTask = HttpsGetTask("${baseUrl}?jalbevanID=${jalbevanID}&metadata=${metadata}", headers)
        executor.executeNamed(getTask,
            JalbevanIdFetchCallback(
                owner,
                jalbevanID,
                callback
            ), "fetchFoodItemForJalbevanID")
    }
}
