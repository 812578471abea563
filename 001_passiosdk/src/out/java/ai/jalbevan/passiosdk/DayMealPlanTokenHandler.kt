/*
 * Takes an auth token and sends a GET request for one day of a meal plan. The reply goes to
 * MealPlanFetcher, which reports to the items callback.
 */
package ai.jalbevan.passiosdk

internal class DayMealPlanTokenHandler(
    private val day: Int,
    private val callback: ItemsListHandler,
    private val planId: String
) :
    (String?) -> Unit {
    override fun invoke(token: String?) {
        // Without a token no request is made, and the caller gets an empty list.
        if (token == null) {
            callback.invoke(emptyList())
        } else {
            // The path is appended directly, so baseUrl must end in a slash; planId "p1" and day 3
            // give ".../mealPlans/p1/3".
            val url: String = ApiConfig.baseUrl + "products/food/recommend/mealPlans" + "/$planId/$day"
            val headers = mutableMapOf(
                "Authorization" to token
            )
            val isoLocale = SdkPreferences.sessionToken
            // Each optional header is sent only when its preference is set, and the search config
            // is also skipped when it is empty.
            if (isoLocale != null) {
                headers["Localization-ISO"] = isoLocale
            }
            val searchConfig = SdkPreferences.appVersion
            if (!searchConfig.isNullOrEmpty()) {
                headers["Jalbevan-Search-Config"] = searchConfig
            }
            val productLocalization = SdkPreferences.locale
            if (productLocalization != null) {
                headers["Jalbevan-Product-Localization"] = productLocalization
            }
            val fetchMealPlanRequest = HttpGetRequest2(
                endsWithSlash = url,
                headers = headers,
            )
            // The shared client is created on first use and reused after that.
            if (NetworkClient.instance == null) {
                NetworkClient.instance = NetworkClient()
            }
            val client = NetworkClient.instance!!
            client.executeNamed(
                request = fetchMealPlanRequest,
                callback = MealPlanFetcher(day, callback, planId),
                name = "fetchMealPlanForDay"
            )
        }
    }
}
