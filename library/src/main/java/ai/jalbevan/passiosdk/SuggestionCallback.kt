/*
 * Delivers meal-time suggestions to callback as BrandJson values. onSuccess parses the response as
 * a JSON array of objects. Request errors and parse errors both reach callback as an empty list,
 * so callers cannot tell a failure from having no suggestions.
 */
package ai.jalbevan.passiosdk

import ai.jalbevan.passiosdk.passiofood.JalbevanMealTime
import android.util.Log
import org.json.JSONArray

internal class SuggestionCallback(
    val mealTime: JalbevanMealTime,
    val callback: (List<BrandJson>) -> Unit
):Callback {
    override fun onError(error: String, statusCode: Int) {
        val simpleName = SuggestionService::class.java.simpleName
        Log.w("PAS-$simpleName", "Could not fetch suggestions: $error")
        // Logged only as a warning, and callback still runs exactly once with no items.
        callback(emptyList())
    }

    /**
     * Fetches a token and hands it to MealSuggestionsLambda; throws IllegalAccessException
     * if TokenService was never created.
     */
    override fun onComplete() {
        val getFoodSuggestions = MealSuggestionsLambda(mealTime, callback)
        val tokenService = TokenService.instance
        if (tokenService != null) {
            tokenService.fetchToken(TokenForwarder(getFoodSuggestions), NullResultCallback(getFoodSuggestions))
        } else {
            throw IllegalAccessException("Token Service instance wasn't created")
        }
    }

    override fun onSuccess(data: Any?) {
        // data must be a String. The cast sits outside the try, so a wrong type propagates to the
        // caller instead of producing an empty list.
        val result = data as String
        try {
            val jsonArray = JSONArray(result)
            val jsonSuggestions = mutableListOf<BrandJson>()
            val length = jsonArray.length()
            for (index in 0 until length) {
                // Every element must be a JSON object, or getJSONObject throws. The catch then
                // drops items already collected, so [{"a":1}, 5] yields an empty list.
                val json = jsonArray.getJSONObject(index).toString()
                jsonSuggestions.add(BrandJson(json))
            }
            // callback runs inside the try, so an exception it throws is caught and leads to a
            // second call with an empty list.
            callback(jsonSuggestions)
        } catch (error : Exception) {
            val simpleName = SuggestionService::class.java.simpleName
            val message = error.message ?: ""
            TaggedLog.logError(message, "message", "PAS-", simpleName, message)
            callback(emptyList())
        }
    }

}
