/*
 * Given an auth token, posts a user message to an advisor thread and reports the outcome through
 * the callback. A null token is reported as an error at once. Otherwise it builds a JSON body and
 * sends it with the token as the Authorization header. The network executor then hands the
 * response to AdvisorMessageSender.
 */
package ai.jalbevan.passiosdk

import org.json.JSONObject

import ai.jalbevan.passiosdk.passiofood.data.model.JalbevanAdvisorResponse
import ai.jalbevan.passiosdk.passiofood.data.model.JalbevanResult

internal class MessageSender(
    private val thread: AdvisorResponseUtils,
    private val message: String,
    private val callback: (JalbevanResult<JalbevanAdvisorResponse>) -> Unit
) : Function1<String?, Unit> {

    override operator fun invoke(token: String?) {
        if (token == null) {
            ErrorDelivery.emitError("Could not fetch token", callback)
            return
        }
        val requestBodyJson = JSONObject().apply {
            put("inputSensors", null)
            put("message", message)
            thread.tokenHolder?.let {
                put(it.headerKey, it.profileValue)
            }
        }
        val request = TextPostRequest(
            "${NativeUtilsAccess.getNativeUtils().advisorBaseUrl}threads/${thread.rawText}/messages",
            mapOf("Content-Type" to "application/json", "Authorization" to token),
            requestBodyJson.toString(),
            20000
        )
        // Creates the shared executor on first use, so later sends reuse the same instance.
        if (NetworkTaskExecutor.instance == null) {
            NetworkTaskExecutor.instance = NetworkTaskExecutor()
        }
        NetworkTaskExecutor.instance!!
            .executeNamed(request, AdvisorMessageSender(thread, message, callback), "sendMessage")
    }
}
