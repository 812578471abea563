/*
 * Receives an auth token and fetches meal plan items for one day over HTTPS. A null token ends the
 * flow at once with an empty list. Otherwise it builds the request and hands it to the shared
 * NetworkTaskExecutor. MealPlanFetcher then delivers the results to the callback.
 */
package ai.jalbevan.passiosdk

import ai.jalbevan.passiosdk.core.os.NativeUtils
import ai.jalbevan.passiosdk.passiofood.data.model.JalbevanMealPlanItem

internal class MealPlanDayTokenCallback(val path: String, val day: Int, private val callback: (List<JalbevanMealPlanItem>) -> Unit) : (String?) -> Unit {

    override fun invoke(token: String?) {
        // No request is made without a token; the caller only ever sees an empty list in this
        // case.
        if (token == null) callback(emptyList())
        else {
            val url = NativeUtils.getInstance().getMealPlanUrl()
            val headers = mutableMapOf("Authorization" to token)
            // The header is added only when SdkSettings.licenseKey is non-null.
            SdkSettings.licenseKey?.let { headers["Localization-ISO"] = it }
            // The path and day are appended as segments, e.g. path "week" and day 3 give
            // "<base>/week/3".
            val task = HttpsGetTask("$url/$path/$day", headers)
            // The shared executor is created on first use and reused by later requests.
            if (NetworkTaskExecutor.instance == null) {
                NetworkTaskExecutor.instance = NetworkTaskExecutor()
            }
            val executor = NetworkTaskExecutor.instance!!
            executor.executeNamed(
                task,
                MealPlanFetcher(path, day, callback),
                "fetchMealPlanForDay"
            )
        }
    }
}
