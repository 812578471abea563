/*
 * Turns an auth token into a POST of the advisor message id to the SearchIngredientMatches tool of
 * the conversation's thread. A null token yields an Error on the callback. Otherwise
 * IngredientsFetchCallback handles the reply from the shared NetworkClient.
 */
package ai.jalbevan.passiosdk

import ai.jalbevan.passiosdk.passiofood.data.model.JalbevanAdvisorResponse
import ai.jalbevan.passiosdk.passiofood.data.model.JalbevanResult
import org.json.JSONObject

class FetchIngredientsAction(
  private val conversation: AdvisorResponseParser,
  private val callback: MainExecutorResultCallback,
  private val advisorResponse: JalbevanAdvisorResponse,
) : (String?) -> Unit {
  override fun invoke(authToken: String?) {
    if (authToken == null) {
      callback.dispatch(JalbevanResult.Error("Could not fetch token"))
    } else {
      val payload = JSONObject()
      payload.put("messageId", advisorResponse.getMessageId())
      val headers = mutableMapOf("Content-Type" to "application/json", "Authorization" to authToken)
      // Each optional header is added only when its source value is set, and the search-config
      // header also skips an empty appVersion.
      sessionToken?.let { headers["Localization-ISO"] = it }
      if (!appVersion.isNullOrEmpty()) {
        headers["Jalbevan-Search-Config"] = appVersion!!
      }
      locale?.let { headers["Jalbevan-Product-Localization"] = it }
      val baseUrl = "${ApiConfig.instanceHolder.getBaseUrl()}products/nutrition-advisor/"
      // conversation.baseUrl fills the thread segment of the path. 20000 is the read timeout in
      // milliseconds, while the connect timeout keeps its 3000 default.
      val request = PostRequestTask(
        "$baseUrl" + "threads/${conversation.baseUrl}/messages/tools/target/SearchIngredientMatches",
        headers,
        payload.toString(),
        20000)
      if (NetworkClient.instance == null) {
        NetworkClient.instance = NetworkClient()
      }
      val client = NetworkClient.instance!!
      client.executeNamed(
        request,
        IngredientsFetchCallback(conversation, callback, advisorResponse),
        "fetchIngredients"
      )
    }
  }
}
