/*
 * Receives the outcome of an advisor request as a Callback and turns it into a JalbevanResult for
 * callback. Errors are logged and passed through ErrorDelivery. Completion either rejects the send
 * when advisorService has no rawText, or starts a MessageSender with the same service, message and
 * callback through AdvisorResponseUtils.requestWithToken. Success parses the raw JSON string into
 * a JalbevanAdvisorResponse.
 */
package ai.jalbevan.passiosdk

import ai.jalbevan.passiosdk.passiofood.data.model.JalbevanAdvisorResponse
import ai.jalbevan.passiosdk.passiofood.data.model.JalbevanResult
import android.util.Log

/**
 * Handles the result of an advisor message request and reports either the parsed
 * [JalbevanAdvisorResponse] or an error to [callback].
 */
internal class AdvisorMessageSender(
    private val advisorService: AdvisorResponseUtils,
    private val message: String,
    private val callback: (JalbevanResult<JalbevanAdvisorResponse>) -> Unit,
) : Callback {

    override fun onError(msg: String, errorCode: Int) {
        val errorMessage = "Could not send message: $msg"
        Log.e("PAS-${AdvisorResponseUtils::class.java.simpleName}", errorMessage)
        ErrorDelivery.emitError(errorMessage, callback)
    }

    override fun onComplete() {
        // A null rawText means the conversation was never initialized, so no request is made and
        // only the error is reported.
        if (advisorService.rawText == null) {
            ErrorDelivery.emitError(
                "Conversation not initialized. Must call the initConversation() first",
                callback,
            )
        } else {
            val messageSender = MessageSender(advisorService, message, callback)
            AdvisorResponseUtils.requestWithToken(messageSender)
        }
    }

    override fun onSuccess(result: Any?) {
        try {
            // A null or non-String result fails this cast and ends in the catch below as an Error.
            val json = LazyJsonModel(result as String)
            // Both the raw content and a stripped copy are kept: headings are removed, bullets
            // become newlines, then emphasis and bold are removed, and the result is trimmed.
            callback(
                JalbevanResult.Success(
                    JalbevanAdvisorResponse(
                        json.threadId,
                        json.messageId,
                        json.content,
                        // Strips markdown from the content
                        MarkdownRegexes.boldRegex.replace(
                            MarkdownRegexes.emphasisRegex.replace(
                                MarkdownRegexes.bulletRegex.replace(
                                    MarkdownRegexes.headingRegex.replace(json.content, ""),
                                    "\n",
                                ),
                                "",
                            ),
                            "",
                        ).trim(),
                        json.contentToolHints,
                        null,
                    )
                )
            )
        } catch (e: Exception) {
            Log.e("PAS-${advisorService.javaClass.simpleName}", e.message ?: "")
            // A null exception message is reported as an empty string.
            callback(JalbevanResult.Error(e.message ?: ""))
        }
    }
}
