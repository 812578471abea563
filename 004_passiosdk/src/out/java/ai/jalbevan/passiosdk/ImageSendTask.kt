package ai.jalbevan.passiosdk

import ai.jalbevan.passiosdk.passiofood.JalbevanImageResolution
import ai.jalbevan.passiosdk.passiofood.data.model.JalbevanResult
import android.graphics.Bitmap
import android.util.Log

class ImageSendTask(
    private val callback: (JalbevanResult) -> Unit,
    private val advisorService: AdvisorService,
    private val bitmap: Bitmap,
    private val resolution: JalbevanImageResolution
) : Callback<String> {

    override fun onComplete() {
        // Without a conversation nothing is sent, and the caller gets an error result instead.
        if (advisorService.conversation == null) {
            emitError("Conversation not initialized. Must call the initConversation() first", callback)
        } else {
            // The actual image request is queued here; its response comes back through callback.
            AdvisorService.submit(ImageSendRequest(callback, advisorService, bitmap, resolution))
        }
    }

    override fun onSuccess(result: String) {
        val jalbevanResult = advisorService.parseAdvisorResponse(result)
        callback(jalbevanResult)
    }

    override fun onError(message: String, cause: Int) {
        val errorMessage = "Could not send image: $message"
        Log.e("PAS-" + AdvisorService::class.java.simpleName, errorMessage)
        // Failures reach the caller as an error result, not as an exception.
        emitError(errorMessage, callback)
    }
}
