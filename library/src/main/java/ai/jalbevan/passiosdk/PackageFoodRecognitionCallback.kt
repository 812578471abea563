/*
 * Converts a network Callback's outcomes into JalbevanResult values for a meal plan callback. An
 * error becomes JalbevanResult.Error and is logged. A String body is parsed through SessionJson
 * into a JalbevanGeneratedMealPlan. onComplete starts a new request with the same service, request
 * and callback.
 */
package ai.jalbevan.passiosdk

import ai.jalbevan.passiosdk.passiofood.data.model.JalbevanGeneratedMealPlan
import ai.jalbevan.passiosdk.passiofood.data.model.JalbevanResult
import android.util.Log

internal class PackageFoodRecognitionCallback(
    private val service: AdvisorResponseUtils,
    private val request: String,
    private val callback: (JalbevanResult<JalbevanGeneratedMealPlan>) -> Unit
) : Callback {
    /**
     * Example: error "timeout" with status 504 reaches callback as JalbevanResult.Error("[504]
     * timeout").
     */
    override fun onError(error: String, statusCode: Int) {
        val simpleName = AdvisorResponseUtils::class.java.simpleName
        Log.e("PAS-$simpleName", "Could not runPackageFoodRecognition: $error")
        this.callback(JalbevanResult.Error("[$statusCode] $error"))
    }

    /**
     * Sends the meal plan preview request again through AdvisorResponseUtils.requestWithToken,
     * reusing the same service, request and callback.
     */
    override fun onComplete() {
        AdvisorResponseUtils.requestWithToken(
            MealPlanPreviewRequester(
                this.service,
                this.request,
                this.callback
            )
        )
    }

    override fun onSuccess(data: Any?) {
        // data must be a String. Anything else fails here, before the try, so the failure
        // propagates instead of reaching callback.
        val result = data as String
        try {
            val mealPlan: JalbevanGeneratedMealPlan = SessionJson(result).toGeneratedMealPlan()
            // callback runs inside the try, so an exception it throws is caught and causes a
            // second call with an Error.
            this.callback(JalbevanResult.Success(mealPlan))
        } catch (error: Exception) {
            val simpleName = this.service.javaClass.simpleName
            val logMessage = error.message ?: ""
            TaggedLog.logError(logMessage, "message", "PAS-", simpleName, logMessage)
            // Parse failures become JalbevanResult.Error, with a fixed message when the exception
            // has none.
            val message = error.message ?: "Could not parse result"
            this.callback(JalbevanResult.Error(message))
        }
    }
}
