/*
 * Handles the outcome of one advisor message request. onSuccess parses the reply string with
 * ChatThreadModel into a JalbevanAdvisorResponse, onError wraps the error text, and onComplete
 * checks the conversation before asking AdvisorResponseParser.requestAdvisor to run
 * SendMessageLambda. That lambda builds the HTTP call and creates a fresh instance of this
 * callback to receive its reply. Every result reaches the caller through callback.dispatch.
 */
package ai.jalbevan.passiosdk

import ai.jalbevan.passiosdk.passiofood.data.model.JalbevanAdvisorResponse
import ai.jalbevan.passiosdk.passiofood.data.model.JalbevanResult

import android.util.Log

/**
 * Turns the advisor reply into a JalbevanResult, and each callback path dispatches once or hands off
 * to SendMessageLambda.
 */
internal class AdvisorResponseCallback(
    private val conversation: AdvisorResponseParser,
    private val callback: MainExecutorResultCallbackB,
    private val message: String,
) : ResultCallback2 {

    override fun onSuccess(model: Any?) {
        // The cast runs before the try block, so only failures from ChatThreadModel parsing or
        // response building are turned into an Error result.
        val result = model as String
        try {
            val json = ChatThreadModel(result)
            // The fourth argument is a plain-text copy of lazyExtra. Header matches are removed
            // first, bullet matches are replaced by a newline, then bold-italic and bold matches
            // are removed in that order, and outer whitespace is trimmed. The third argument keeps
            // the unmodified text.
            val advisorResponse = JalbevanAdvisorResponse(
                json.threadId.value,
                json.lazyDisplayName.value,
                json.lazyExtra.value,
                markdownBoldRegex.replace(
                    markdownBoldItalicRegex.replace(
                        markdownBulletRegex.replace(
                            markdownHeaderRegex.replace(
                                json.lazyExtra.value,
                                "",
                            ),
                            "\n",
                        ),
                        "",
                    ),
                    "",
                ).trim(),
                json.lazyOther.value,
                null,
            )

            val delivery = JalbevanResult.Success(advisorResponse)
            callback.dispatch(delivery)
        } catch (error: Exception) {
            // Any exception becomes an Error result whose text is the exception message, or empty
            // when the message is null.
            Log.e("PAS-" + conversation.javaClass.simpleName, error.message.orEmpty())
            val delivery = JalbevanResult.Error(error.message.orEmpty())
            callback.dispatch(delivery)
        }
    }

    /**
     * The status code is ignored; only the error text is logged and dispatched.
     */
    override fun onError(error: String, status: Int) {
        Log.e("PAS-" + AdvisorResponseParser::class.java.simpleName, "Could not send message: $error")
        val delivery = JalbevanResult.Error("Could not send message: $error")
        callback.dispatch(delivery)
    }

    override fun onComplete() {
        // baseUrl serves as the thread id; it is null until the conversation has been initialized.
        val threadId = conversation.baseUrl
        if (threadId == null)
            callback.dispatch(JalbevanResult.Error("Conversation not initialized. Must call the initConversation() first"))
        else
            AdvisorResponseParser.requestAdvisor(SendMessageLambda(conversation, callback, message))
    }
}
