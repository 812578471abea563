/*
 * Adapts a ResultCallback2 for one product code to a UpcResponseHandler2. Errors report null with
 * false, and success results report parsed JSON or null with true.
 */
package ai.jalbevan.passiosdk

import android.util.Log

import org.json.JSONException

internal class CodeResultHandler(private val callback: UpcResponseHandler2,
                                 val code : String,
                                 val fetcher: UpcProductLookup)
    : ResultCallback2 {
    override fun onError(message: String, code: Int) {
        Log.e(UpcProductLookup::class.java.simpleName, message)
        callback.invoke(null, false)
    }

    /**
     * Completion hands the lookup back to fetcher for the same code, reusing the same callback.
     */
    override fun onComplete() {
        fetcher.fetchByProductCode(code, callback)
    }

    override fun onSuccess(result: Any) {
        val json = result as String
        // A literal "null" body means no product, reported with true and no data.
        if (json == "null") {
            callback.invoke(null, true)
        } else {
            try {
                callback.invoke(LazyConfigJson(json), true)
            } catch (e: JSONException) {
                Log.e("PAS-" + UpcProductLookup::class.java.simpleName, "Error parsing JSON for code: $code, ${e.message}")
                callback.invoke(null, true)
            }
        }
    }


}
