/*
 * Sends one chat message once a token is available. It builds a JSON body, adds headers from
 * SdkPreferences, and posts to the thread's messages endpoint taken from conversation.baseUrl. The
 * reply goes to a new AdvisorResponseCallback, which turns it into a JalbevanResult for the same
 * MainExecutorResultCallbackB.
 */
package ai.jalbevan.passiosdk

import ai.jalbevan.passiosdk.passiofood.data.model.JalbevanResult

import org.json.JSONObject

internal class SendMessageLambda(
    private val conversation: AdvisorResponseParser,
    private val callback: MainExecutorResultCallbackB,
    private val message: String,
) : (Any?) -> Unit {
    override fun invoke(item: Any?) {
        // A null token dispatches an Error result and sends no request.
        val authToken = item as String?
        if (authToken == null) {
            callback.dispatch((JalbevanResult.Error("Could not fetch token")))
            return
        }

        val requestBody = JSONObject().apply {
            put("message", message)
            // JSONObject.put with a null value removes the key, so inputSensors does not appear in
            // the serialized body.
            put("inputSensors", null)
            // When a profile token is present, it is added as a body field named by tokenHeader;
            // otherwise the body has only the message.
            conversation.profileTokenWrapper?.apply { put(tokenHeader, tokenValue) }
        }

        // Same optional headers as the metadata download, plus a JSON Content-Type.
        val requestHeaders = mutableMapOf(
            "Content-Type" to "application/json",
            "Authorization" to authToken,
        ).apply {
            SdkPreferences.getSessionToken()?.let { tokenValue ->
                put("Localization-ISO", tokenValue)
            }
            SdkPreferences.getAppVersion()?.takeIf { it.isNotEmpty() }?.let {
                put("Jalbevan-Search-Config", it)
            }
            SdkPreferences.getLocale()?.let { localeValue ->
                put("Jalbevan-Product-Localization", localeValue)
            }
        }
        // For example, baseUrl "t1" gives "<host>products/nutrition-advisor/threads/t1/messages".
        val endpointUrl = NetworkMetadata.getInstance().hostUrl + "products/nutrition-advisor/" +
            "threads/${conversation.baseUrl}/messages"

        val httpRequest = HttpRequest(
            url = endpointUrl,
            headers = requestHeaders,
            body = requestBody.toString(),
            timeout = 20000,
        )

        // Creates the shared client on first use; later calls reuse it.
        if (NetworkClient.instance == null) {
            NetworkClient.instance = NetworkClient()
        }
        val executor = NetworkClient.instance!!
        val callback = AdvisorResponseCallback(conversation, callback, message)
        // The "sendMessage" name is handed to the executor along with the request.
        executor.executeNamed(httpRequest, callback, "sendMessage")
    }
}
