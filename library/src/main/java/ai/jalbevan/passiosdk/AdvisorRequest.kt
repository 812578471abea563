/*
 * Sends the ingredient-matching request for an advisor message once an auth token is known. The
 * class is itself the token callback, so a token fetch calls invoke. The reply goes to
 * AdvisorIngredientsCallback, which gets the same service, response and result callback.
 */
package ai.jalbevan.passiosdk

import ai.jalbevan.passiosdk.core.os.NativeUtils
import ai.jalbevan.passiosdk.passiofood.data.model.JalbevanAdvisorResponse
import ai.jalbevan.passiosdk.passiofood.data.model.JalbevanResult
import org.json.JSONObject

internal class AdvisorRequest(
    private val service: AdvisorResponseUtils,
    private val response: JalbevanAdvisorResponse,
    private val callback: (JalbevanResult<JalbevanAdvisorResponse>) -> Unit
) : (String?) -> Unit {

    override fun invoke(authToken: String?) {
        // A null token ends the request here and reports the failure through the same result
        // callback, so no network call is made.
        if (authToken == null) {
            ErrorDelivery.emitError("Could not fetch token", callback)
            return
        }
        // The body holds only messageId; the thread is chosen by service.rawText in the path.
        val body = JSONObject().apply {
            put("messageId", response.messageId)
        }
        val headers = mutableMapOf(
            "Content-Type" to "application/json",
            "Authorization" to authToken
        )

        // The Localization-ISO header is added only when SdkSettings.licenseKey is non-null;
        // otherwise the request carries just the two headers above.
        SdkSettings.licenseKey?.let {
            headers["Localization-ISO"] = it
        }

        val request = TextPostRequest (
            "${NativeUtils.getInstance().advisorBaseUrl}threads/${service.rawText}/messages/tools/target/SearchIngredientMatches",
            headers = headers,
            body = body.toString(),
            connectTimeout = 20_000
        )

        // The shared executor is created on first use and reused by every later request that
        // reaches this check.
        if (NetworkTaskExecutor.instance == null) {
            NetworkTaskExecutor.instance = NetworkTaskExecutor()
        }
        NetworkTaskExecutor.instance!!.executeNamed(request, AdvisorIngredientsCallback(service, response, callback), "fetchIngredients")
    }
}
