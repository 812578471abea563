/*
 * Handles a food search fetch: success parses the text for the handler, errors pass null, and
 * completion requests a token for a FoodSearchTokenAction.
 */
package ai.jalbevan.passiosdk

import android.util.Log

class FoodSearchTask(
    private val callback: FoodSearchResponseHandler,
    private val term: String,
) : FetchCallback {
    override fun onError(message: String, code: Int) {
        Log.e("PAS-ResultParser", "Could not fetch search result: $message")
        callback.invoke(null)
    }

    override fun onComplete() {
        val search = FoodSearchTokenAction(callback, term)
        // Throws when no token service exists, so BaseTokenRequest.instance must be created before
        // completion.
        val tokenService = BaseTokenRequest.instance
            ?: throw IllegalAccessException("Token Service instance wasn't created")
        tokenService.requestToken(TokenSuccessAdapter(search), TokenFailureAdapter(search))
    }

    override fun onSuccess(result: Any?) {
        // The cast sits outside the try, so a non-String result throws instead of giving the
        // handler null.
        val json = result as String
        try {
            callback.invoke(ResultsJsonObject(json))
        } catch (e: Exception) {
            Log.e("PAS-ResultParser", e.message.orEmpty())
            callback.invoke(null)
        }
    }
}
