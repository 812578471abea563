/*
 * Sends a text body to the remote meal-log extraction endpoint, and its results go to the list
 * dispatcher. It is invoked with the authorization key, so the request is built only once a key is
 * available; a null key ends at once with an empty list and no network call.
 */
package ai.jalbevan.passiosdk

class SpeechRecognitionRequest(
    private val callback: ListResultDispatcher,
    private val requestBody: String,
) : (String?) -> Unit {
    override fun invoke(key: String?) {
        if (key == null) {
            callback(emptyList())
            return
        }

        // The headers start with the plain-text content type and the raw key as authorization;
        // each optional header below is added only when its stored value is present.
        val headers = mutableMapOf(
            "Content-Type" to "text/plain",
            "Authorization" to key,
        )
        SdkPreferences.sessionToken?.let {
            headers["Localization-ISO"] = it
        }
        // This value is skipped when it is empty as well as when it is null.
        SdkPreferences.appVersion?.takeIf { it.isNotEmpty() }
            ?.let { headers["Jalbevan-Search-Config"] = it }
        SdkPreferences.locale?.let {
            headers["Jalbevan-Product-Localization"] = it
        }

        // The endpoint name is appended to the tools URL with no separator, and the connection
        // timeout is 20,000 ms.
        val request = PostRequestTask(
            url = ApiConfigProvider.getConfig().toolsUrl + "extractMealLogAction",
            headers = headers,
            requestBody = requestBody,
            connectTimeout = 20_000
        )
        // Lazily create the shared client
        if (NetworkClient.instance == null) {
            NetworkClient.instance = NetworkClient()
        }
        val client = NetworkClient.instance!!
        // The response goes to a speech recognition task that holds the same callback and request
        // body; the string names the call.
        client.executeNamed(request,
            SpeechRecognitionTask(callback, requestBody), "recognizeSpeechRemote")
    }
}
