package ai.jalbevan.passiosdk

import ai.jalbevan.passiosdk.passiofood.data.model.JalbevanAdvisorResponse
import ai.jalbevan.passiosdk.passiofood.data.model.JalbevanResult

internal class AdvisorResponseHandler(
    private val advisorService: AdvisorService,
    private val requestId: String,
    private val onResult: (JalbevanResult<JalbevanAdvisorResponse>) -> Unit
) : ResultCallback {

    override fun onSuccess(value: Any) {
        // value must be a String, or this cast throws ClassCastException.
        val threadMessage = ThreadMessage(value as String)
        val advisorResponse = JalbevanAdvisorResponse(
            threadMessage.threadId,
            threadMessage.messageId,
            threadMessage.content,
            threadMessage.content.stripMarkdown(),
            threadMessage.contentToolHints,
            null
        )

        onResult(JalbevanResult.Success(advisorResponse))
    }

    override fun onError(message: String, status: Int) {
        // The same formatted text is logged and returned.
        val errorFormat = String.format("Could not send message: %s", message)
        PasLog.error(AdvisorService::class.java.simpleName, errorFormat)
        onResult(JalbevanResult.Error(errorFormat))
    }

    override fun onComplete() {
        // On completion, the same requestId and onResult go back to sendMessage.
        advisorService.sendMessage(requestId, onResult)
    }
}
