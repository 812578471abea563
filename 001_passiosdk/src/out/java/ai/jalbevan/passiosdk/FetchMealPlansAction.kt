/*
 * Requests meal plans with a bearer token. It builds the URL and headers from ApiConfig and
 * LocalePrefs, then runs the request through a shared NetworkClient, with MealPlansResponseHandler
 * passing the results to the callback.
 */
package ai.jalbevan.passiosdk

internal class FetchMealPlansAction(private val callback: MealPlansHandler) : (String?) -> Unit {
    override fun invoke(bearer: String?) {
        // With no token, the callback gets an empty list and no request is made.
        if (bearer == null) {
            callback(emptyList())
            return
        }

        val config = ApiConfig.get()

        var uri = "${config.baseUrl}products/food/recommend/mealPlans"

        val headers = mutableMapOf("Authorization" to bearer)
        // Each optional header is added only when its value is set; the app version must also be
        // non-empty.
        LocalePrefs.sessionToken?.let { headers["Localization-ISO"] = it }
        LocalePrefs.appVersion?.let { if (it.isNotEmpty()) headers["Jalbevan-Search-Config"] = it }
        val productLoc = LocalePrefs.locale
        if (productLoc != null) {
            headers["Jalbevan-Product-Localization"] = productLoc
        }

        val request = SearchRequest(uri, headers)

        if(NetworkClient.instance == null){
            NetworkClient.instance = NetworkClient()
        }

        NetworkClient.instance!!.executeNamed(request, MealPlansResponseHandler(callback), "fetchMealPlans")
    }
}
