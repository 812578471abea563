/*
 * Takes an auth token and fetches meal plans. A null token yields an empty list. Otherwise a GET
 * request carrying the token as its Authorization header runs on the shared NetworkTaskExecutor,
 * and MealPlanListCallback delivers the result.
 */
package ai.jalbevan.passiosdk

import ai.jalbevan.passiosdk.core.os.NativeUtils
import ai.jalbevan.passiosdk.passiofood.data.model.JalbevanMealPlan

internal class FetchMealPlansLambda(private val callback: (List<JalbevanMealPlan>) -> Unit) : (String?) -> Unit {
    override fun invoke(token: String?) {
        if (token == null) {
            callback(emptyList())
        } else {
            val url = NativeUtils.getInstance().getMealPlanUrl()
            val request = HttpsGetTask(url, mapOf("Authorization" to token))
            // Creates the shared executor the first time it is needed.
            if (NetworkTaskExecutor.instance == null) {
                NetworkTaskExecutor.instance = NetworkTaskExecutor()
            }
            val executor = NetworkTaskExecutor.instance!!
            executor.executeNamed(request, MealPlanListCallback(callback), "fetchMealPlans")
        }
    }
}
