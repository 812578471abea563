package ai.jalbevan.passiosdk

import org.json.JSONObject

class MessageSender(
    private val thread: AdvisorService,
    private val message: String,
    private val callback: Function1<String?, Unit>
) : Function1<String?, Unit> {

    override operator fun invoke(token: String?) {
        // Without a token no request is sent; the failure goes to the callback.
        if (token == null) {
            ErrorDelivery.emitError("Could not fetch token", callback)
            return
        }
        val requestBodyJson = JSONObject().apply {
            put("inputSensors", null)
            put("message", message)
            // The tokenHolder key and value are added only when a holder exists.
            thread.tokenHolder?.let {
                put(it.key, it.value)
            }
        }
        val request = PostRequest2(
            "${NativeUtilsAccess.getNativeUtils().advisorBaseUrl}threads/${thread.rawText}/messages",
            mapOf("Content-Type" to "application/json", "Authorization" to token),
            requestBodyJson.toString(),
            20000,
            16,
            0
        )
        // The shared executor is created on first use.
        if (NetworkTaskExecutor.instance == null) {
            NetworkTaskExecutor.instance = NetworkTaskExecutor()
        }
        NetworkTaskExecutor.instance!!
            .executeNamed(request, AdvisorMessageSender(thread, message, callback), "sendMessage")
    }
}
