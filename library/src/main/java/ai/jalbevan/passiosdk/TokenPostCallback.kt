/*
 * Receives the outcome of a token fetch and, when a token exists, posts advisor content. It builds
 * a JSON body {"content": content}, sets the JSON content type and Authorization headers, and adds
 * Localization-ISO from SdkSettings.licenseKey when that is set. The request goes to the advisor
 * URL plus path. It runs on the shared NetworkTaskExecutor under key, and RetryingCallback gets
 * the attempt count and the same inputs.
 */
package ai.jalbevan.passiosdk

import ai.jalbevan.passiosdk.core.os.NativeUtils
import ai.jalbevan.passiosdk.passiofood.data.model.JalbevanAdvisorFoodInfo
import ai.jalbevan.passiosdk.passiofood.data.model.JalbevanResult
import org.json.JSONObject

internal class TokenPostCallback(
    private val attempt: Int,
    private val handler: AdvisorResponseUtils,
    private val content: String,
    private val path: String,
    private val key: String,
    private val callback: (JalbevanResult<List<JalbevanAdvisorFoodInfo>>) -> Unit,
) : (String?) -> Unit {
    override fun invoke(token: String?) {

        // A null token ends the call here. The caller gets an error through ErrorDelivery, and no
        // POST is sent.
        if (token == null) {
            ErrorDelivery.emitError("Could not fetch token", callback)
        } else {
            val body = JSONObject().apply {
                put("content", content)
            }
            val headers = mutableMapOf<String, String>().apply {
                put("Content-Type", "application/json")
                put("Authorization", token)
            }

            // This header is added only when licenseKey is non-null, and its value is the key
            // itself.
            SdkSettings.licenseKey?.let {
                headers["Localization-ISO"] = it
            }
            val request = TextPostRequest(
                NativeUtils.getInstance().getAdvisorToolsUrl() + path,
                headers,
                body.toString(),
                20_000
            )

            // Lazily create the shared executor
            if (NetworkTaskExecutor.instance == null) {
                NetworkTaskExecutor.instance = NetworkTaskExecutor()
            }
            val executor = NetworkTaskExecutor.instance!!
            // RetryingCallback receives path, content and key, so it can rebuild and resend this
            // request with the attempt count.
            executor.executeNamed(
                request,
                RetryingCallback(attempt, handler, path, content, key, callback),
                key
            )
        }
    }
}
