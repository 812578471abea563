/*
 * Runs once a token has been fetched. It builds a JSON POST to an advisor tools endpoint and sends
 * it under requestTag. The same request data, along with attempt, goes to AdvisorRequestCallback,
 * which handles the response. A null token ends the request at once with an error result.
 */
package ai.jalbevan.passiosdk

import ai.jalbevan.passiosdk.core.os.NativeUtils
import ai.jalbevan.passiosdk.passiofood.data.model.JalbevanAdvisorFoodInfo
import ai.jalbevan.passiosdk.passiofood.data.model.JalbevanResult
import org.json.JSONObject

internal class AdvisorRequestLambda(
    val attempt: Int,
    val source: AdvisorConversation,
    val content: String?,
    val localization: String?,
    val urlSuffix : String,
    val requestTag: String,
    val onResult: (result: JalbevanResult<List<JalbevanAdvisorFoodInfo>>) -> Unit,
) : (String?) -> Unit {
    override fun invoke(token: String?) {
        if (token == null) {
            onResult(JalbevanResult.Error("Could not fetch token"))
        } else {
            val body = JSONObject()
            // Android's org.json removes the key when the value is null, so a null content sends
            // an empty object.
            body.put("content", content)

            val headers = mutableListOf<Pair<String, String>>()
            headers.add("Content-Type" to "application/json")
            headers.add("Authorization" to token)
            localization?.let { headers.add("Localization-ISO" to localization) }
            // The base URL depends on whether the conversation is ready, and urlSuffix is appended
            // unchanged.
            val url = NativeUtils
                .getInstance()
                .nativeGetAdvisorToolsUrl(source.isConversationReady) + urlSuffix

            NetworkManager.getInstance().executeNamed(
                HttpPostRequest(
                    url = url,
                    headers = headers,
                    body = body.toString(),
                ),
                AdvisorRequestCallback(
                    attempt,
                    source,
                    urlSuffix,
                    content,
                    requestTag,
                    localization,
                    onResult
                ), requestTag
            )
        }
    }
}
