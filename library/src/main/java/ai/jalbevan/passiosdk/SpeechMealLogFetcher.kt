/*
 * Receives an auth token and sends free text to the advisor tools "extractMealLogAction" endpoint
 * as a plain-text POST. A null token gives the callback an empty list, and no request is made.
 * Otherwise the request runs on the shared NetworkTaskExecutor, and SpeechRecognitionCallback
 * turns the response into speech recognition models.
 */
package ai.jalbevan.passiosdk

import ai.jalbevan.passiosdk.core.os.NativeUtils
import ai.jalbevan.passiosdk.passiofood.data.model.JalbevanSpeechRecognitionModel

internal class SpeechMealLogFetcher(private val text: String, private val callback: (List<JalbevanSpeechRecognitionModel>) -> Unit) : (String?) -> Unit {

    override fun invoke(token: String?) {
        if (token == null) callback(emptyList())
        else {
            val url = NativeUtils.getInstance().getAdvisorToolsUrl()
            val headers = mutableMapOf("Content-Type" to "text/plain", "Authorization" to token)
            // This header is set only when SdkSettings.licenseKey is non-null.
            SdkSettings.licenseKey?.let { headers["Localization-ISO"] = it }
            // Read timeout handed to TextPostRequest.
            val timeout = 20000

            // The endpoint name is appended with no separator, so the base URL must end in a
            // slash.
            val task = TextPostRequest("${url}extractMealLogAction", headers, text, timeout)
            // The shared executor is created lazily and reused across requests.
            if (NetworkTaskExecutor.instance == null) {
                NetworkTaskExecutor.instance = NetworkTaskExecutor()
            }
            val executor = NetworkTaskExecutor.instance!!
            executor.executeNamed(task, SpeechRecognitionCallback(text, callback), "recognizeSpeechRemote")
        }
    }
}
