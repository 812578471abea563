/*
 * Once a token is available, posts the request body as JSON to licenses/usage/events under the
 * configured base URL. The request carries auth headers and optional localization, search-config
 * and product-localization headers. The shared NetworkClient is created on first use, and the
 * result goes to an EventSendListener that holds the same event, tracker and body.
 */
package ai.jalbevan.passiosdk

internal class UsageEventSender(
    private val listener: AnalyticsEvent,
    private val tokenManager: EventTracker,
    private val requestBody: String,
) : Function1<String, Unit> {
    override fun invoke(token: String) {
        val manager = tokenManager
        val headers = mutableMapOf(
            "Content-Type" to "application/json",
            "Authorization" to token,
        )
        SdkSettings.localizationIso?.let { headers.put("Localization-ISO", it) }
        val searchConfig = SdkSettings.searchConfig
        // The search config header is skipped when the value is null or empty. The other optional
        // headers are added whenever they are non-null.
        if (!searchConfig.isNullOrEmpty()) {
            headers.put("Jalbevan-Search-Config", searchConfig)
        }
        SdkSettings.productLocalization?.let { headers.put("Jalbevan-Product-Localization", it) }
        val client = NetworkClient.instance ?: NetworkClient().also {
            NetworkClient.instance = it
        }
        val base = ApiConfig.instance.baseUrl
        val task = PostJsonTask(
            base + "licenses/usage/events",
            headers,
            requestBody,
        )
        val callback = EventSendListener(listener, manager, requestBody)
        client.executeAsync(task, callback, NetworkTaskRunner(task))
    }
}
