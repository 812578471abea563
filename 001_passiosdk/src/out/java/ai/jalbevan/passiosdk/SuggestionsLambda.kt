/*
 * Turns an auth token into a GET for meal-time food suggestions and hands the reply to
 * SuggestionsFetcher. With a null token, the callback gets an empty list right away.
 */
package ai.jalbevan.passiosdk

import ai.jalbevan.passiosdk.passiofood.JalbevanMealTime

class SuggestionsLambda(
    private val callback: FoodInfoListMapper,
    private val mealTime: JalbevanMealTime,
  ) : (String?) -> Unit {
    override fun invoke(authToken: String?) {
      if (authToken == null) {
        callback.invoke(emptyList())
      } else {
        val baseUrl = ApiConfig.instanceHolder.getBaseUrl()
        val url = "${baseUrl}products/food/suggest/mealTimes/"
        // Each optional header below is added only when its value is set, and an empty appVersion
        // is skipped as well.
        val headers = mutableMapOf("Authorization" to authToken)
        sessionToken?.let { headers["Localization-ISO"] = it }
        if (!appVersion.isNullOrEmpty()) {
          headers["Jalbevan-Search-Config"] = appVersion!!
        }
        locale?.let { headers["Jalbevan-Product-Localization"] = it }
        // The meal name is appended straight after the trailing slash of the mealTimes path.
        val suggestRequest = HttpGetRequest2(url + mealTime.mealName, headers)
        if (NetworkClient.instance == null) {
          NetworkClient.instance = NetworkClient()
        }
        val client = NetworkClient.instance!!
        client.executeNamed(
          suggestRequest,
          SuggestionsFetcher(callback, mealTime),
          "fetchSuggestions"
        )
      }
    }
}
