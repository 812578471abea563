/*
 * Acts as the token callback that turns an auth token into a JSON POST to the advisor tools
 * service, with the response handled by AdvisorFetchCallback2. Its constructor arguments are
 * carried through unchanged so a later retry can rebuild the same request.
 */
package ai.jalbevan.passiosdk

import ai.jalbevan.passiosdk.core.os.NativeUtils
import ai.jalbevan.passiosdk.passiofood.data.model.JalbevanAdvisorFoodInfo
import ai.jalbevan.passiosdk.passiofood.data.model.JalbevanResult
import org.json.JSONObject

class AdvisorRequestBuilder(
    private val retries: Int,
    private val service: AdvisorConversation,
    private val content: String,
    private val localization: String?,
    private val path: String,
    private val tag: String,
    private val callback: (result: JalbevanResult<List<JalbevanAdvisorFoodInfo>>) -> Unit
) : ((String?) -> Unit) {
    override fun invoke(token: String?) {
        // Without a token no request is sent and the caller gets an error immediately.
        if (token == null) {
            callback.invoke(JalbevanResult.Error("Could not fetch token"))
            return
        }

        val jsonObject = JSONObject()
        jsonObject.put("content", content)

        val requestHeaders: MutableList<Pair<String, String>> =
            mutableListOf("Content-Type" to "application/json", "Authorization" to token)
        // The localization header is added only when a locale was given.
        this.localization?.let {
            requestHeaders.add("Localization-ISO" to it)
        }

        // The path is appended to this base URL with no separator, so it must supply its own
        // leading slash if one is needed.
        val toolsUrl = NativeUtils.getInstance().nativeGetAdvisorToolsUrl(service.initialized)
        val request = HttpPostRequest(
            uri = "$toolsUrl$path", headers = requestHeaders, data = jsonObject.toString()
        )

        // Enqueued under the tag, and the content is passed on as the callback's argument for
        // error messages and resends.
        NetworkExecutor.instance.enqueueNamed(
            request, AdvisorFetchCallback2(
                retries,
                service,
                path,
                content,
                tag,
                localization,
                callback
            ), tag
        )
    }

}
