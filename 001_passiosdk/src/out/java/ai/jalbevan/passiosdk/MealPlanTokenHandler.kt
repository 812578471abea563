/*
 * Sends a meal-plan generation request once a token arrives. It builds the headers, POSTs the body
 * as plain text to generateMealPlan, and lets MealPlanCallback turn the reply into a result for
 * onComplete.
 */
package ai.jalbevan.passiosdk

import ai.jalbevan.passiosdk.passiofood.data.model.JalbevanResult

internal class MealPlanTokenHandler(
    private val service: AdvisorResponseParser,
    private val body: String,
    private val onComplete: (JalbevanResult) -> Unit
) : (String?) -> Unit {
    override fun invoke(token: String?) {
        if (token == null) {
            // A missing token is reported as an error result, and no request is sent.
            onComplete.invoke(JalbevanResult.Error("Could not fetch token"))
        } else {
            // baseUrl is joined without a separator, so it must carry its own trailing slash.
            val url: String = ApiConfig.baseUrl + "generateMealPlan"
            val headers = mutableMapOf(
                "Content-Type" to "text/plain",
                "Authorization" to token,
            )
            // Each optional header is added only when its preference is set.
            // "Jalbevan-Search-Config" is also skipped when the value is empty.
            val isoLocale = SdkPreferences.sessionToken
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
            // The same body string is also handed to MealPlanCallback, so a later token request
            // can send it again.
            val request = PostRequestTask(url, headers, body, 90000, 90000)
            // The client singleton is created lazily here and shared with other requests.
            if (NetworkClient.instance == null) {
                NetworkClient.instance = NetworkClient()
            }
            val client = NetworkClient.instance!!
            client.executeNamed(
                request,
                MealPlanCallback(service, body, onComplete),
                "generateMealPlan"
            )
        }
    }
}
