/*
 * Runs a meal-suggestion request for one meal time once a token arrives. A null token gives the
 * caller an empty list. Otherwise a GET carrying the token is queued on the shared
 * NetworkTaskExecutor, and SuggestionCallback handles the response.
 */
package ai.jalbevan.passiosdk

import ai.jalbevan.passiosdk.passiofood.JalbevanMealTime
import ai.jalbevan.passiosdk.core.os.NativeUtils

internal class MealSuggestionsLambda(
    private val mealTime: JalbevanMealTime,
    private val callback: (List<BrandJson>) -> Unit
) : (Any?) -> Unit {
    override fun invoke(p1: Any?) {
        // A non-string argument throws on this cast, while null passes through.
        val token = p1 as String?
        if (token == null) {
            // No request is sent in this case.
            callback.invoke(listOf())
            return
        }
        val timeOfDay: JalbevanMealTime = mealTime
        val onResult = callback
        // mealName is appended straight after suggestionUrl with no separator added.
        HttpsGetTask(
            "${NativeUtils.getInstance().suggestionUrl}${timeOfDay.mealName}",
            mutableMapOf<String, String>().apply {
                put("Authorization", token)
                // The header is added only when licenseKey is non-null.
                SdkSettings.licenseKey?.let { key ->
                    put("Localization-ISO", key)
                }
            }
        ).also {
            // The shared executor is created on first use.
            if (NetworkTaskExecutor.instance == null) {
               NetworkTaskExecutor.instance = NetworkTaskExecutor()
            }
            NetworkTaskExecutor.instance!!.executeNamed(
                it,
                SuggestionCallback(timeOfDay, onResult),
                "fetchSuggestions"
            )
        }
    }
}
