/*
 * Takes a token and, when one is present, posts a request to create an advisor conversation
 * thread. The response goes to a ThreadCreator built from the same callback and chat service. A
 * null token is reported as an error result instead.
 */
package ai.jalbevan.passiosdk

import ai.jalbevan.passiosdk.passiofood.data.model.JalbevanResult

internal class InitConversationHandler(
    private val callback: ResultDispatcher3,
    private val chatService: AdvisorResponseParser
) : Function1<Any?, Unit> {

    override operator fun invoke(p1: Any?) {
        val token = p1 as String?
        if (token == null) {
            callback(JalbevanResult.Error("Could not fetch token"))
        } else {
            // Headers start with the JSON content type and the raw token as Authorization. Each of
            // the three preference values adds one more header only when it is non-null. The app
            // version is also skipped when empty.
            val headers = mutableMapOf(
                "Content-Type" to "application/json",
                "Authorization" to token
            )
            SdkPreferences.sessionToken?.let { headers["Localization-ISO"] = it }
            val appVersion = SdkPreferences.appVersion
            if (!appVersion.isNullOrEmpty()) {
                headers["Jalbevan-Search-Config"] = appVersion
            }
            SdkPreferences.locale?.let { headers["Jalbevan-Product-Localization"] = it }

            // The URL is the configured base URL plus the advisor path, with "threads" appended to
            // the builder's text.
            val url = UrlBuilder.appendAll(
                StringBuilder(),
                ApiConfig.getConfig().baseUrl,
                "products/nutrition-advisor/"
            ).toString() + "threads"

            val networkTask = PostRequestTask(
                url,
                headers,
                null,
                20_000,
                20,
                0
            )
            // The shared network client is created on first use and reused by later calls.
            if (NetworkClient.instance == null) {
                NetworkClient.instance = NetworkClient()
            }
            val networkClient = NetworkClient.instance
            networkClient!!.executeNamed(
                networkTask,
                ThreadCreator(callback, chatService),
                "initConversation"
            )
        }
    }
}
