/*
 * Given an auth token, posts the spoken text as plain text to the advisor tools
 * extractMealLogAction endpoint on the shared NetworkTaskExecutor, and SpeechCallback handles the
 * reply. A null token reports an error instead.
 */
package ai.jalbevan.passiosdk

import ai.jalbevan.passiosdk.core.os.NativeUtils
import ai.jalbevan.passiosdk.passiofood.data.model.JalbevanRecognitionResult
import ai.jalbevan.passiosdk.passiofood.data.model.JalbevanResult

internal class SpeechRecognizeLambda(private val speechText: String, private val callback: (JalbevanResult<JalbevanRecognitionResult>) -> Unit) : (String?) -> Unit {
    override fun invoke(token: String?) {
        if (token == null) {
            ErrorDelivery.emitError("Could not fetch token", callback)
        } else {
            val advisorToolsUrl = NativeUtils.getInstance().getAdvisorToolsUrl()
            val headers = mutableMapOf("Content-Type" to "text/plain", "Authorization" to token!!)
            // The Localization-ISO header is added only when SdkSettings.licenseKey is non-null.
            val localizationIso = SdkSettings.licenseKey
            if (localizationIso != null) {
                headers["Localization-ISO"] = localizationIso
            }
            // The endpoint name is appended directly to the base URL, so any separating slash must
            // already be part of that URL.
            val request = TextPostRequest(
                "${advisorToolsUrl}extractMealLogAction",
                headers,
                speechText,
                20000
            )
            if (NetworkTaskExecutor.instance == null) {
                NetworkTaskExecutor.instance = NetworkTaskExecutor()
            }
            val executor = NetworkTaskExecutor.instance!!
            executor.executeNamed(request, SpeechCallback(speechText, callback), "recognizeSpeechRemote")
        }
    }
}
