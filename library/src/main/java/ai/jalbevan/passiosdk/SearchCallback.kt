/*
 * Adapts a network Callback to search lookups: parse failures and network errors both yield null,
 * and onComplete runs onStart.
 */
package ai.jalbevan.passiosdk

import android.util.Log

internal class SearchCallback(
    private val onResult: (JsonSearchResult?) -> Unit,
    private val onStart: () -> Unit
) : Callback {
    override fun onSuccess(result: Any?) {
        // The cast sits outside the try, so a non-String result throws instead of yielding null.
        val jsonStr = result as String
        try {
            onResult.invoke(JsonSearchResult(jsonStr))
        } catch (e: Exception) {
            Log.e("PAS-${FoodLookup::class.java.simpleName}", e.message ?: "")
            onResult.invoke(null)
        }
    }

    override fun onError(message: String, code: Int) {
        onResult.invoke(null)
    }

    override fun onComplete() {
        onStart.invoke()
    }
}
