/*
 * Follows the same flow as the generateMealPlan reply handler, but every result goes through
 * MainThreadResultCallback.dispatch, so the receiver runs on the SDK's main executor.
 */
package ai.jalbevan.passiosdk

import ai.jalbevan.passiosdk.passiofood.data.model.JalbevanResult
import android.util.Log

internal class MealPlanResultCallback(
    private val service: AdvisorResponseParser,
    private val callback: MainThreadResultCallback,
    private val body: String
) : ResultCallback2 {
    override fun onError(message: String, statusCode: Int) {
        Log.e(
            "PAS-" + AdvisorResponseParser::class.java.simpleName,
            "Could not runPackageFoodRecognition: $message"
        )
        // The status code is prefixed in brackets: status 404 with "missing" gives "[404]
        // missing".
        callback.dispatch(JalbevanResult.Error("[${statusCode}] $message"))
    }

    override fun onSuccess(data: Any?) {
        try {
            // A payload that is not a String fails the cast, and the catch below reports it as an
            // error result, the same as a parse failure.
            val json = ShoppingListJson(data as String)
            callback.dispatch(JalbevanResult.Success(json.toMealPlan()))
        } catch (e: Exception) {
            Log.e("PAS-" + service::class.java.simpleName, e.message ?: "")
            callback.dispatch(JalbevanResult.Error(e.message ?: "Could not parse result"))
        }
    }

    override fun onComplete() {
        // Requests a new token, and MealPlanTokenHandler accepts the wrapper as its plain result
        // function.
        AdvisorResponseParser.requestAdvisor(MealPlanTokenHandler(service, body, callback))
    }
}
