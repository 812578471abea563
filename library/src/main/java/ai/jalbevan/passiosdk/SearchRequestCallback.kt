/*
 * Network callback for one food search term. An error is logged and passed to callback as null. A
 * string result is parsed into ParsedJsonObject, and a parse failure is also logged and reported
 * as null. onComplete starts a FoodSearchRequest for the same term through TokenService and throws
 * IllegalAccessException if that service was never created.
 */
package ai.jalbevan.passiosdk

import android.util.Log

internal class SearchRequestCallback(
    private val term: String,
    private val callback: (ParsedJsonObject?) -> Unit
) : Callback {

    override fun onError(message: String, code: Int) {
        val tag = SearchService::class.java.simpleName
        val filteredMsg = "Could not fetch search result: $message"
        Log.e("PAS-$tag", filteredMsg)
        callback.invoke(null)
    }

    override fun onComplete() {
        val searchRequest = FoodSearchRequest(term, callback)
        val tokenService = TokenService.instance ?: throw IllegalAccessException("Token Service instance wasn't created")
        tokenService.fetchToken(TokenForwarder(searchRequest), NullTokenCallback(searchRequest))
    }

    override fun onSuccess(result: Any?) {
        result as String
        try {
            val pr = ParsedJsonObject(result)
            callback.invoke(pr)
        } catch (ex: Exception) {
            val tag = SearchService::class.java.simpleName
            val message = ex.message ?: ""
            Log.e("PAS-$tag", message)
            callback.invoke(null)
        }
    }
}
