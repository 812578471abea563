/*
 * Delivers a semantic food search result for term to callback as a ParsedJsonObject, or null on a
 * request error or a parsing failure. onComplete instead starts a token fetch that hands the work
 * to a SemanticFoodSearchCallback wrapping the same term and callback.
 */
package ai.jalbevan.passiosdk

import android.util.Log

internal class SemanticSearchRequestCallback(
    private val term: String,
    private val callback: (ParsedJsonObject?) -> Unit
) : Callback {
    override fun onError(error: String, code: Int) {
        val tag = FoodLookup::class.java.simpleName
        Log.e("PAS-$tag", "Could not fetch search result: $error")
        callback.invoke(null)
    }

    override fun onComplete() {
        val searchCallback = SemanticFoodSearchCallback(term, callback)
        val tokenService = TokenService.instance
            ?: throw IllegalAccessException("Token Service instance wasn't created")
        tokenService.fetchToken(
            TokenForwarder(searchCallback),
            NullTokenCallback(searchCallback)
        )
    }

    override fun onSuccess(result: Any?) {
        // The bare cast smart-casts result to String; it sits outside the try, so a non-String
        // result throws without invoking callback.
        result as String
        try {
            callback.invoke(
                ParsedJsonObject(result)
            )
        } catch (e: Exception) {
            // An exception thrown by callback itself also lands here, after which callback runs a
            // second time with null.
            val tag = FoodLookup::class.java.simpleName
            Log.e("PAS-$tag", e.message.orEmpty())
            callback.invoke(null)
        }
    }
}
