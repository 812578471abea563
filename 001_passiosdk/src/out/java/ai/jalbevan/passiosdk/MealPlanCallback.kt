/*
 * Handles the generateMealPlan reply by parsing success text into a meal plan through
 * ShoppingListJson and turning failures into error results. Every outcome goes to onComplete.
 */
package ai.jalbevan.passiosdk

import ai.jalbevan.passiosdk.passiofood.data.model.JalbevanResult
import android.util.Log

internal class MealPlanCallback(
    private val service: AdvisorResponseParser,
    private val body: String,
    private val onComplete: (JalbevanResult) -> Unit
) : ResultCallback2<String> {
    override fun onError(message: String, statusCode: Int) {
        Log.e(
            "PAS-" + AdvisorResponseParser::class.java.simpleName,
            "Could not runPackageFoodRecognition: $message"
        )
        // The HTTP status is folded into the message: status 500 with "timeout" gives "[500]
        // timeout".
        onComplete.invoke(JalbevanResult.Error("[${statusCode}] $message"))
    }

    override fun onSuccess(data: String) {
        // Parse failures are caught, so the caller receives an error result instead of an
        // exception.
        try {
            val json = ShoppingListJson(data)
            onComplete.invoke(JalbevanResult.Success(json.toMealPlan()))
        } catch (e: Exception) {
            Log.e("PAS-" + service::class.java.simpleName, e.message ?: "")
            onComplete.invoke(JalbevanResult.Error(e.message ?: "Could not parse result"))
        }
    }

    override fun onComplete() {
        // Asks for a token again, and the new MealPlanTokenHandler sends the same body with the
        // same onComplete.
        AdvisorResponseParser.requestAdvisor(MealPlanTokenHandler(service, body, onComplete))
    }
}
