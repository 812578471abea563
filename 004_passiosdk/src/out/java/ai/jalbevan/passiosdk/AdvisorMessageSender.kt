package ai.jalbevan.passiosdk

import ai.jalbevan.passiosdk.passiofood.data.model.JalbevanAdvisorResponse
import ai.jalbevan.passiosdk.passiofood.data.model.JalbevanResult
import android.util.Log

/**
 * Handles the result of an advisor message request and reports either the parsed
 * [JalbevanAdvisorResponse] or an error to [callback].
 */
internal class AdvisorMessageSender(
    private val advisorService: AdvisorService,
    private val message: String,
    private val callback: (JalbevanResult) -> Unit,
) : ResultCallback<String> {

    /**
     * errorCode is not used. Only msg reaches callback.
     */
    override fun error(msg: String, errorCode: Int) {
        val errorMessage = "Could not send message: $msg"
        Log.e("PAS-${AdvisorService::class.java.simpleName}", errorMessage)
        postError(errorMessage, callback)
    }

    /**
     * A null rawText means initConversation() has not run, so the message is not sent.
     */
    override fun success() {
        if (advisorService.rawText == null) {
            postError(
                "Conversation not initialized. Must call the initConversation() first",
                callback,
            )
        } else {
            val messageSender = MessageSender(advisorService, message, callback)
            advisorService.fetchConfig(messageSender)
        }
    }

    /**
     * Both the raw content and a markdown-stripped copy are kept. Stripping order is headings,
     * bullets (replaced by newlines), emphasis, then bold, and the result is trimmed.
     */
    override fun onSuccess(result: String) {
        try {
            val json = LazyJsonModel(result)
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
                        json.fourthList,
                        null,
                    )
                )
            )
        } catch (e: Exception) {
            // Any parse failure becomes an Error result. A null exception message becomes an empty
            // string.
            Log.e("PAS-${advisorService.javaClass.simpleName}", e.message ?: "")
            callback(JalbevanResult.Error(e.message ?: ""))
        }
    }
}
