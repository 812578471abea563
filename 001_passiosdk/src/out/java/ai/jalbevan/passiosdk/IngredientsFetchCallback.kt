/*
 * Handles the outcome of the SearchIngredientMatches request and turns it into a JalbevanResult on
 * the callback. A reply is parsed into the advisor response, while network or parse failures are
 * logged and then sent as Error results.
 */
package ai.jalbevan.passiosdk

import ai.jalbevan.passiosdk.passiofood.data.model.JalbevanAdvisorResponse
import ai.jalbevan.passiosdk.passiofood.data.model.JalbevanResult
import android.util.Log

class IngredientsFetchCallback(
  private val conversation: AdvisorResponseParser,
  private val callback: MainExecutorResultCallback,
  private val advisorResponse: JalbevanAdvisorResponse,
) : ResultCallback2 {

  override fun onComplete() {
    // Without a thread id, FetchIngredientsAction cannot build its URL, so an Error is dispatched
    // instead of a new request.
    if (conversation.baseUrl == null) {
      callback.dispatch(JalbevanResult.Error("Conversation not initialized. Must call the initConversation() first"))
      return
    }
    AdvisorResponseParser.requestAdvisor(
      FetchIngredientsAction(conversation, callback, advisorResponse)
    )
  }

  override fun onError(message: String, code: Int) {
    val errorMessage = "Could not fetchIngredients: $message"
    val tag = AdvisorResponseParser::class.java.simpleName
    Log.e("PAS-$tag", "$errorMessage")
    callback.dispatch(JalbevanResult.Error(errorMessage))
  }

  override fun onSuccess(result: Any?) {
    val content = result as String
    try {
      val advisorResponse = AdvisorResponseParser.parseAdvisorResponse(conversation, content)
      callback.dispatch(advisorResponse)
    } catch (e: Exception) {
      val tag = conversation::class.java.simpleName
      // An exception without a message is still reported, with an empty error text.
      val errorMessage = e.message ?: ""
      Log.e("PAS-$tag", "$errorMessage")
      callback.dispatch(JalbevanResult.Error(e.message ?: ""))
    }
  }
}
