/*
 * Runs once a token lookup finishes and posts the stored content to the
 * generateIntelligenceProfile tools endpoint. A null token ends with an error result on the
 * callback. Otherwise it builds a JSON body plus auth and localization headers, and
 * AdvisorProfileCallback gets the response along with the same parser, callback and content.
 */
package ai.jalbevan.passiosdk

import ai.jalbevan.passiosdk.passiofood.data.model.JalbevanResult
import org.json.JSONObject

internal class AdvisorProfileUpdater(
    private val client: AdvisorResponseParser,
    private val callback: MainExecutorResultCallbackC,
    private val content: String
) : Function1<String?, Unit> {

    override fun invoke(token: String?) {
        if (token == null) {
            callback.dispatch(JalbevanResult.Error("Could not fetch token"))
            return
        }

        val json = JSONObject()
        json.put("content", content)

        val headers: MutableMap<String, String> = mutableMapOf(
            "Content-Type" to "application/json",
            "Authorization" to token
        )

        // Each optional header is added only when its stored preference is set, and the
        // search-config header also needs a non-empty value.
        val localizationIso = SdkPreferences.sessionToken
        if (localizationIso != null) {
            headers["Localization-ISO"] = localizationIso
        }

        val version = SdkPreferences.appVersion
        if (!version.isNullOrEmpty()) {
            headers["Jalbevan-Search-Config"] = version
        }

        val locale = SdkPreferences.locale
        if (locale != null) {
            headers["Jalbevan-Product-Localization"] = locale
        }

        val request = PostRequestTask(
            "${ApiConfigProvider.getConfig().toolsUrl}generateIntelligenceProfile",
            headers,
            json.toString(),
            20000
        )

        // The shared network client is created on first use.
        if (NetworkClient.instance == null) {
            NetworkClient.instance = NetworkClient()
        }
        NetworkClient.instance!!.executeNamed(
            request,
            AdvisorProfileCallback(client, callback, content),
            "setAdvisorProfile"
        )
    }
}
