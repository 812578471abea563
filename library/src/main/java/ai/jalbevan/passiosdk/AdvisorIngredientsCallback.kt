/*
 * Adapts a network Callback to a result callback for advisor ingredient requests. onError logs and
 * forwards a prefixed message through ErrorDelivery. onSuccess parses the String body with
 * AdvisorResponseUtils and passes the result on. onComplete sends a follow-up AdvisorRequest built
 * from the same service, response and callback.
 */
package ai.jalbevan.passiosdk

import ai.jalbevan.passiosdk.passiofood.data.model.JalbevanAdvisorResponse
import ai.jalbevan.passiosdk.passiofood.data.model.JalbevanResult

import android.util.Log

internal class AdvisorIngredientsCallback(
    private val service: AdvisorResponseUtils,
    private val response: JalbevanAdvisorResponse,
    private val callback: (JalbevanResult<JalbevanAdvisorResponse>) -> Unit
) : Callback {

    override fun onError(message: String, code: Int) {
        val message = "Could not fetchIngredients: $message"
        Log.e("PAS-${AdvisorResponseUtils::class.java.simpleName}", message)
        ErrorDelivery.emitError(message, callback)
    }

    /**
     * The cast is outside the try; any parse exception becomes JalbevanResult.Error, with an empty
     * message when none is given.
     */
    override fun onSuccess(result: Any?) {
        result as String
        try {
            val foodResult = AdvisorResponseUtils.parseAdvisorResponse(service, result)
            callback(foodResult)
        } catch (e: Exception) {
            val simpleName = service.javaClass.simpleName
            Log.e("PAS-$simpleName", e.message ?: "")
            callback(JalbevanResult.Error(e.message ?: ""))
        }
    }

    override fun onComplete() {
        // A null rawText stops the follow-up request and reports an error instead, so
        // initConversation() must have run before this point.
        if (service.rawText == null) {
            ErrorDelivery.emitError("Conversation not initialized. Must call the initConversation() first", callback)
        } else {
            AdvisorResponseUtils.requestWithToken(
                AdvisorRequest(service, response, callback)
            )
        }
    }

}
