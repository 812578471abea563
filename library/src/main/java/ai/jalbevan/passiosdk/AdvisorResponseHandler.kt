/*
 * Receives the outcome of an advisor message request and turns it into a JalbevanResult for the
 * caller's onResult. A success value is parsed as a ThreadMessage, and an error is logged and
 * wrapped. On completion, sendMessage is called again for the same requestId with the same
 * onResult.
 */
package ai.jalbevan.passiosdk

import ai.jalbevan.passiosdk.passiofood.data.model.JalbevanAdvisorResponse
import ai.jalbevan.passiosdk.passiofood.data.model.JalbevanResult

internal class AdvisorResponseHandler(
    private val advisorService: JalbevanSDKImpl,
    private val requestId: String,
    private val onResult: (JalbevanResult<JalbevanAdvisorResponse>) -> Unit
) : ResultCallback<Any> {

    override fun onSuccess(value: Any) {
        // The value is cast to String, so a value of any other type throws ClassCastException
        // here.
        val threadMessage = ThreadMessage(value as String)
        val advisorResponse = JalbevanAdvisorResponse(
            threadMessage.threadId,
            threadMessage.messageId,
            threadMessage.content,
            MarkdownCleaner.stripMarkdown(threadMessage.content),
            threadMessage.contentToolHints,
            null
        )

        onResult(JalbevanResult.Success(advisorResponse))
    }

    override fun onError(message: String, status: Int) {
        val errorFormat = String.format("Could not send message: %s", message)
        PasLog.error(JalbevanSDKImpl::class.java.simpleName, errorFormat)
        onResult(JalbevanResult.Error(errorFormat))
    }

    override fun onComplete() {
        advisorService.sendMessage(requestId, onResult)
    }
}
