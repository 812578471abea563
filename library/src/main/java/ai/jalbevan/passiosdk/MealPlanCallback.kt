package ai.jalbevan.passiosdk

import ai.jalbevan.passiosdk.passiofood.data.model.JalbevanGeneratedMealPlan
import ai.jalbevan.passiosdk.passiofood.data.model.JalbevanResult

import android.util.Log

/**
 * Network-task callback that maps a successful advisor meal-plan JSON response
 * into a [JalbevanGeneratedMealPlan], invoking [callback] with [JalbevanResult.Success]
 * or [JalbevanResult.Error]. On [onComplete] the request for [request] is sent again
 * through [MealPlanRequestLambda] once a token has been fetched.
 */
internal class MealPlanCallback(
    private val service: AdvisorResponseUtils,
    private val request: String,
    private val callback: (JalbevanResult<JalbevanGeneratedMealPlan>) -> Unit
) : Callback {

    override fun onSuccess(rawResult: Any?) {
        // The cast sits outside the try, so a non-String result throws instead of reaching the
        // error callback.
        val result = rawResult as String
        try {
            val socketResponse = SessionJson(result)
            val mealPlan = socketResponse.toGeneratedMealPlan()
            callback.invoke(JalbevanResult.Success(mealPlan))
        } catch (e: Exception) {
            // The log tag uses the runtime class of service, which may be a subclass of
            // AdvisorResponseUtils.
            Log.e("PAS-${service::class.java.simpleName}", e.message ?: "")
            callback.invoke(
                JalbevanResult.Error(e.message ?: "Could not parse result")
            )
        }
    }

    override fun onError(message: String, code: Int) {
        Log.e(
            "PAS-${AdvisorResponseUtils::class.java.simpleName}",
            "Could not runPackageFoodRecognition: $message"
        )
        // The code is prefixed in brackets: code 500 with "timeout" gives "[500] timeout".
        callback.invoke(
            JalbevanResult.Error("[$code] $message")
        )
    }

    /**
     * Each completion starts a new token fetch that resends request with a fresh MealPlanCallback
     * bound to the same callback.
     */
    override fun onComplete() {
        AdvisorResponseUtils.requestWithToken(
            MealPlanRequestLambda(service, request, callback)
        )
    }
}
