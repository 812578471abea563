/*
 * Adapts a string-result network callback to an advisor callback: a successful body is parsed by
 * AdvisorConversation.parseAdvisorResponse, an error is logged and wrapped, and retry sends the
 * request again.
 */
package ai.jalbevan.passiosdk

import ai.jalbevan.passiosdk.passiofood.data.model.JalbevanAdvisorResponse
import ai.jalbevan.passiosdk.passiofood.data.model.JalbevanResult

internal class AdvisorFetchCallback(
	private val service: AdvisorConversation,
	private val response: JalbevanAdvisorResponse,
	private val query: String,
	private val callback: (JalbevanResult<JalbevanAdvisorResponse>) -> Unit
) : ResultCallback<String> {
	
	/**
	 * Failures reach the caller as JalbevanResult.Error carrying the logged message.
	 */
	override fun onError(message: String, code: Int) {
		val result = "Could not fetchIngredients: $message"
		SdkLogger.error(AdvisorConversation::class.java.simpleName, result)
		callback(JalbevanResult.Error(result))
	}
	
	/**
	 * The retry reuses the stored response, query and callback, so its outcome goes to the same
	 * caller.
	 */
	override fun retry() {
		service.fetchIngredients(response, query, callback)
	}
	
	override fun onSuccess(result: String) {
		val parsed = AdvisorConversation.parseAdvisorResponse(service, result)
		callback(parsed)
	}

}
