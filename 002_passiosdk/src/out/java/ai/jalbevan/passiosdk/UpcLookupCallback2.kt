/*
 * Handles the string result of a UPC food lookup and passes the caller a FoodItemJson3 or null.
 * The Boolean reports whether the request itself succeeded. retry repeats requestFoodData with the
 * same arguments and callback.
 */
package ai.jalbevan.passiosdk

import android.util.Log
import org.json.JSONException

internal class UpcLookupCallback2(
    private val upcService: UPCService,
    private val code: String,
    private val appId: String,
    private val apiKey: String,
    private val locale: String,
    private val resultCallback: (FoodItemJson3?, Boolean) -> Unit,
    private val useCache: Boolean
) : ResultCallback<String> {
    override fun onError(message: String, remainingMs: Int) {
        Log.e(UPCService::class.java.simpleName, message)
        resultCallback(null, false)
    }

    override fun retry() {
        upcService.requestFoodData(code, useCache, appId, apiKey, locale, resultCallback)
    }

    override fun onSuccess(result: String) {
        // The literal text null means no item exists for the code, yet the request still counts as
        // successful.
        if (result == "null") {
            resultCallback(null, true)
        } else {
            try {
                resultCallback(FoodItemJson3(result), true)
            } catch (e: JSONException) {
                SdkLogger.error(UPCService::class.java.simpleName, "Error parsing JSON for code: $code")
                resultCallback(null, true)
            }
        }
    }
}
