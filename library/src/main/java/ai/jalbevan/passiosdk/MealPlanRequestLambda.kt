package ai.jalbevan.passiosdk

import ai.jalbevan.passiosdk.passiofood.data.model.JalbevanGeneratedMealPlan
import ai.jalbevan.passiosdk.passiofood.data.model.JalbevanResult
import ai.jalbevan.passiosdk.core.os.NativeUtils

/**
 * Token-fetch callback for requesting the advisor meal plan: on a null [token]
 * emits an error via [callback]; otherwise sends [request] as text to the advisor
 * generateMealPlan endpoint with the token and delegates the response to
 * [MealPlanCallback] (bound to [service], [request], and [callback]).
 */
internal class MealPlanRequestLambda(
    private val service: AdvisorResponseUtils,
    private val request: String,
    private val callback: (JalbevanResult<JalbevanGeneratedMealPlan>) -> Unit
) : (Any?) -> Unit {

    override fun invoke(token: Any?) {
        // Without a token the error is emitted and no request is sent.
        if (token == null) {
            ErrorDelivery.emitError("Could not fetch token", callback)
            return
        }
        val tokenStr = token as String
        // request goes as the plain-text body, with the raw token as Authorization.
        val mealPlanRequest = TextPostRequest(
            "${NativeUtils.getInstance().getAdvisorToolsUrl()}generateMealPlan",
            mapOf(
                "Content-Type" to "text/plain",
                "Authorization" to tokenStr
            ),
            request,
            90000,
            90000
        )
        // The shared executor is created on first use.
        if (NetworkTaskExecutor.instance == null) {
            NetworkTaskExecutor.instance = NetworkTaskExecutor()
        }
        // MealPlanCallback's onComplete creates another MealPlanRequestLambda with the same
        // arguments.
        NetworkTaskExecutor.instance!!.executeNamed(
            mealPlanRequest,
            MealPlanCallback(service, request, callback),
            "generateMealPlan"
        )
    }
}
