/*
 * Turns one food item's rating request into a JalbevanResult of JalbevanUPFRating passed to the
 * callback. onSuccess reads the response text as a RecipeData and builds the rating from three
 * lazy fields. Any exception, including a non-String result, becomes an Error result. onError
 * forwards the code and message as an Error, and onComplete starts a token fetch.
 */
package ai.jalbevan.passiosdk

import ai.jalbevan.passiosdk.passiofood.data.model.JalbevanFoodItem
import ai.jalbevan.passiosdk.passiofood.data.model.JalbevanResult
import ai.jalbevan.passiosdk.passiofood.data.model.JalbevanUPFRating
import android.util.Log

internal class UpfRatingRequest(
    private val item: JalbevanFoodItem,
    private val callback: (JalbevanResult<JalbevanUPFRating>) -> Unit
) : Callback {
    override fun onSuccess(result: Any?) {
        try {
            val response = RecipeData(result as String)
            // Reading value runs the lazy getter now, so a failure while parsing the rating is
            // caught below.
            val rating = response.ratingLazy.value
            // Missing factors or story become empty values instead of failing the rating.
            val factors = response.highlightedIngredientsLazy.value ?: emptyList()
            val story = response.chainOfThoughtLazy.value ?: ""
            callback(JalbevanResult.Success(JalbevanUPFRating(rating, factors, story)))
        } catch (e: Exception) {
            val simpleName = SuggestionService::class.java.simpleName
            Log.e("PAS-$simpleName", e.message ?: "")
            callback(JalbevanResult.Error("Could not parse result: ${e.message}"))
        }
    }

    /**
     * The error result carries both values, e.g. "Code: 404, message: Not found".
     */
    override fun onError(error: String, code: Int) {
        val simpleName = SuggestionService::class.java.simpleName
        Log.w("PAS-$simpleName", "Could not fetch suggestions: $error")
        callback(JalbevanResult.Error("Code: $code, message: $error"))
    }

    /**
     * Fetches a token first; throws IllegalAccessException if TokenService was never created.
     */
    override fun onComplete() {
        // The same fetcher object is wrapped for both the token success path and the empty-string
        // error path.
        val fetcher = FoodItemTokenCallback(item, callback)
        val tokenService = TokenService.instance
            ?: throw IllegalAccessException("Token Service instance wasn't created")
        tokenService.fetchToken(TokenForwarder(fetcher), EmptyStringCallback(fetcher))
    }
}
