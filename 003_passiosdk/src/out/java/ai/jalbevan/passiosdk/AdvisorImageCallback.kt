/*
 * Forwards the result of an advisor image request to the caller's callback. A String result is
 * parsed by the AdvisorConversation into a JalbevanResult, and an error is logged and passed on as
 * JalbevanResult.Error. onComplete sends the same bitmap, resolution and prompt again through
 * sendImage.
 */
package ai.jalbevan.passiosdk

import ai.jalbevan.passiosdk.passiofood.JalbevanImageResolution
import ai.jalbevan.passiosdk.passiofood.data.model.JalbevanAdvisorResponse
import ai.jalbevan.passiosdk.passiofood.data.model.JalbevanResult

import android.graphics.Bitmap

internal class AdvisorImageCallback(
    private val callback: (JalbevanResult<JalbevanAdvisorResponse>) -> Unit,
    private val advisorService: AdvisorConversation,
    private val bitmap: Bitmap,
    private val resolution: JalbevanImageResolution,
    private val prompt: String,
) : ResultCallback<Any> {

    override fun onSuccess(result: Any) {
        val data = result as String
        val advisorResponse = advisorService.parseAdvisorResponse(data)
        callback(advisorResponse)
    }

    override fun onError(error: String, statusCode: Int) {
        val msg = "Could not send image: $error"
        PasLog.error(AdvisorConversation::class.java.simpleName, msg)
        callback(JalbevanResult.Error(msg))
    }

    override fun onComplete() {
        // The same callback is passed along, so the caller gets the result of this new send as
        // well.
        advisorService.sendImage(bitmap, resolution, prompt, callback)
    }
}
