/*
 * Sends a bitmap into an advisor conversation and reports back through a result callback.
 * onComplete checks that the conversation was started, then passes the same callback, service,
 * bitmap and resolution to requestWithToken. onSuccess parses the string reply against the same
 * service, and onError logs the failure and sends it to the callback.
 */
package ai.jalbevan.passiosdk

import ai.jalbevan.passiosdk.passiofood.JalbevanImageResolution
import ai.jalbevan.passiosdk.passiofood.data.model.JalbevanAdvisorResponse
import ai.jalbevan.passiosdk.passiofood.data.model.JalbevanResult
import android.graphics.Bitmap
import android.util.Log

internal class ImageSendTask(
    private val callback: (JalbevanResult<JalbevanAdvisorResponse>) -> Unit,
    private val advisorService: AdvisorResponseUtils,
    private val bitmap: Bitmap,
    private val resolution: JalbevanImageResolution
) : Callback {

    override fun onComplete() {
        // A null rawText means initConversation() has not run. In that case no request is made and
        // the callback gets the error instead.
        if (advisorService.rawText == null) {
            ErrorDelivery.emitError("Conversation not initialized. Must call the initConversation() first", callback)
        } else {
            AdvisorResponseUtils.requestWithToken(AdvisorImageRequest(callback, advisorService, bitmap, resolution))
        }
    }

    override fun onSuccess(result: Any?) {
        // The cast requires the success payload to be a String. Any other type throws
        // ClassCastException here.
        val jalbevanResult = AdvisorResponseUtils.parseAdvisorResponse(advisorService, result as String)
        callback(jalbevanResult)
    }

    override fun onError(message: String, cause: Int) {
        val errorMessage = "Could not send image: $message"
        Log.e("PAS-" + AdvisorResponseUtils::class.java.simpleName, errorMessage)
        ErrorDelivery.emitError(errorMessage, callback)
    }
}
