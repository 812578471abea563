/*
 * A function object that receives an auth token. A non-null token starts authorized speech
 * recognition with the stored settings and callback. A null token does nothing, so callback is
 * never invoked.
 */
package ai.jalbevan.passiosdk

import ai.jalbevan.passiosdk.passiofood.data.model.JalbevanSpeechRecognitionModel

class  SpeechResultHandler(
    val language: String,
    val model: String,
    val callback: (List<JalbevanSpeechRecognitionModel>) -> Unit,
    val isOffline: Boolean,
) : (String?) -> Unit {
    override fun invoke(token: String?) {
        if (token != null) {
            SpeechApi.recognizeSpeechAuthorized(
                SpeechApi.instance,
                token,
                language,
                isOffline,
                model,
                callback
            )
        }
        return
    }
}
