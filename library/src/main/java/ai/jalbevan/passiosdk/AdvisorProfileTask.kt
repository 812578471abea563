/*
 * Takes a token and, if one is present, posts the content as a JSON body to the advisor base URL
 * with "generateIntelligenceProfile" appended and a readTimeout of 20000. The response goes to
 * AdvisorProfileCallback with the same config, content and callback. A null token reports an error
 * through the callback and sends nothing.
 */
package ai.jalbevan.passiosdk

import ai.jalbevan.passiosdk.core.os.NativeUtils
import ai.jalbevan.passiosdk.passiofood.data.model.JalbevanResult
import org.json.JSONObject

internal class AdvisorProfileTask(private val sdkConfig: AdvisorResponseUtils, private val content: String, private val callback: (JalbevanResult<Any>) -> Unit): Function1<String?, Unit> {
    override fun invoke(token: String?) {
        if (token == null) {
            ErrorDelivery.emitError("Could not fetch token", callback)
        } else {
            val data = JSONObject()
            data.put("content", content)
            val v1Request = TextPostRequest(
                NativeUtils.getInstance().advisorBaseUrl + "generateIntelligenceProfile",
                headers = mapOf("Content-Type" to "application/json", "Authorization" to token),
                body = data.toString(),
                readTimeout = 20000
            )
            // Creates the shared executor on first use; later tasks reuse it.
            if (NetworkTaskExecutor.instance == null) {
                NetworkTaskExecutor.instance = NetworkTaskExecutor()
            }
            NetworkTaskExecutor.instance!!.executeNamed(v1Request, AdvisorProfileCallback(sdkConfig, content, callback), "setAdvisorProfile")
        }
    }
}
