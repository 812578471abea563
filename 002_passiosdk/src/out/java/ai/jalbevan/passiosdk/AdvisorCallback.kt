/*
 * Turns an advisor reply into a JalbevanResult for the caller's callback. On success the string
 * result is parsed as a ChatMessage and delivered with a markdown-stripped copy of its content. On
 * error a message is logged and delivered as an error result. Retry resends the same query through
 * the stored AdvisorService.
 */
package ai.jalbevan.passiosdk

import ai.jalbevan.passiosdk.passiofood.data.model.JalbevanAdvisorResponse
import ai.jalbevan.passiosdk.passiofood.data.model.JalbevanResult

internal class AdvisorCallback(
  private val conversation: AdvisorService,
  private val query: String,
  private val callback: (JalbevanResult<JalbevanAdvisorResponse>) -> Unit
) : ResultCallback<Any> {
  override fun retry() {
    conversation.send(query, callback)
  }

  override fun onSuccess(result: Any) {
    // The cast throws ClassCastException if the result is not a String.
    val chatMessage : ChatMessage = ChatMessage(result as String)
    callback.invoke(JalbevanResult.Success(
      JalbevanAdvisorResponse(
        chatMessage.threadId,
        chatMessage.messageId,
        chatMessage.content,
        MarkdownCleaner.stripMarkdown(chatMessage.content),
        chatMessage.contentToolHints,
        null
      )
    ))
  }

  override fun onError(message: String, code: Int) {
    val error : String = "Could not send message: ${message}"
    SdkLogger.error(AdvisorService::class.java.simpleName, error)
    callback.invoke(JalbevanResult.Error(error))
  }
}
