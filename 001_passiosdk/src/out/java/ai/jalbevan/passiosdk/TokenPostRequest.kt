/*
 * Takes a token and posts the body, wrapped as a JSON object under "content", to toolsUrl plus
 * path. ApiCallback then handles the response with the request code, parser, path, original body,
 * tag and callback.
 */
package ai.jalbevan.passiosdk

import ai.jalbevan.passiosdk.passiofood.data.model.JalbevanResult
import org.json.JSONObject

class TokenPostRequest(
    private val requestCode: Int,
    private val parser: AdvisorResponseParser,
    private val body: String,
    private val path: String,
    private val tag: String,
    private val callback: (JalbevanResult<*>) -> Unit,
) : (String?) -> Unit {
    override fun invoke(token: String?) {
        // With no token, the callback gets an Error and no request is made.
        if (token == null) {
            callback.invoke(
                JalbevanResult.Error("Could not fetch token")
            )
            return
        }
        val postBody = JSONObject().apply {
            put("content", body)
        }
        // Same optional headers as ProductCodeFetcher, plus a JSON Content-Type.
        val headers = mutableMapOf<String, String>().apply {
            put("Content-Type", "application/json")
            put("Authorization", token)
            SdkPreferences.sessionToken?.let { lang ->
                put("Localization-ISO", lang)
            }
            val searchCfg = SdkPreferences.appVersion
            if (!searchCfg.isNullOrEmpty()) {
                put("Jalbevan-Search-Config", searchCfg)
            }
            SdkPreferences.locale?.let { locale ->
                put("Jalbevan-Product-Localization", locale)
            }
        }
        val toolsUrl = ApiConfigProvider.config.toolsUrl
        val postRequest = PostRequestTask(toolsUrl + path, headers, postBody.toString(), 20000, 16, 0)
        if (NetworkClient.instance == null) {
            NetworkClient.instance = NetworkClient()
        }
        val client = NetworkClient.instance!!
        // The tag both names the request and goes to ApiCallback.
        client.executeNamed(
            postRequest,
            ApiCallback(requestCode, parser, path, body, tag, callback),
            tag
        )
    }
}
