/*
 * Once a bearer token arrives, posts the input text as a meal plan preview request and routes the
 * response to PackageFoodRecognitionCallback with the same owner, input and callback.
 */
package ai.jalbevan.passiosdk

import ai.jalbevan.passiosdk.passiofood.data.model.JalbevanGeneratedMealPlan
import ai.jalbevan.passiosdk.passiofood.data.model.JalbevanResult

internal class MealPlanPreviewRequester(
    private val owner: AdvisorResponseUtils,
    private val input: String,
    private val callback: (JalbevanResult<JalbevanGeneratedMealPlan>) -> Unit,
) : (String?) -> Unit {
    override fun invoke(bearer: String?) {
        // No token means no request; the callback gets an error instead.
        if (bearer == null) {
            ErrorDelivery.emitError("Could not fetch token", callback)
            return
        }
        val accessByName = NativeUtilsAccess.getNativeUtils()
        val createMealPlanUrl = accessByName.getAdvisorToolsUrl() + "generateMealPlanPreview"

        // The token is sent as the Authorization value exactly as received, with no prefix added.
        val header = mapOf(
            "Content-Type" to "text/plain",
            "Authorization" to bearer,
        )
        val networkTask = TextPostRequest(createMealPlanUrl, header, input, 90000, 90000)
        // Creates the shared executor on first use.
        if (NetworkTaskExecutor.instance == null) {
            NetworkTaskExecutor.instance = NetworkTaskExecutor()
        }
        NetworkTaskExecutor.instance!!.executeNamed(
            networkTask,
            PackageFoodRecognitionCallback(owner, input, callback),
            "generateMealPlanPreview",
        )
    }
}
