/*
 * Once a token is available, sends the text as plain text to the tools API's extractMealLogAction
 * endpoint and routes the response to VoiceRecognitionRequest.
 */
package ai.jalbevan.passiosdk

import ai.jalbevan.passiosdk.passiofood.data.model.JalbevanResult

internal class TokenRecognitionRequest(
    val callback: MainThreadCallback,
    val text: String
) : Function1<String?, Unit> {
    override fun invoke(token: String?) {
        // Without a token no request is sent, and an error result is posted to the callback.
        if (token == null) {
            callback.postResult(JalbevanResult.Error("Could not fetch token"))
            return
        }
        val request = HttpRequest(
            "${ApiConfig.instance.getToolsUrl()}extractMealLogAction",
            mutableMapOf(
                "Content-Type" to "text/plain",
                "Authorization" to token
            ).also { headers ->
                LocalePrefs.locale?.let { locale ->
                    headers["Localization-ISO"] = locale
                }
            },
            text,
            20000
        )
        // The shared NetworkClient is created on first use and reused afterwards.
        if (NetworkClient.instance == null) {
            NetworkClient.instance = NetworkClient()
        }
        NetworkClient.instance!!.executeNamed(
            request,
            VoiceRecognitionRequest(callback, text),
            "recognizeSpeechRemote"
        )
    }
}
