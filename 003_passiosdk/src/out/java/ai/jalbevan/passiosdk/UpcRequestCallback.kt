/*
 * Turns the text of a barcode lookup reply into a FoodItemJson for onResult. The Boolean passed
 * with it is true when the request succeeded and false on error. onComplete calls fetchFromApi
 * again with the stored code, flag, path, language and region.
 */
package ai.jalbevan.passiosdk

import android.util.Log

import org.json.JSONException

internal class UpcRequestCallback(
    private val upcService: FoodLookup,
    private val code: String,
    private val dataPath: String,
    private val language: String,
    private val region: String,
    private val onResult: (FoodItemJson?, Boolean) -> Unit,
    private val forceRefresh: Boolean,
) : ResultCallback<String> {

    override fun onSuccess(result: String) {
        val data = result as String
        // The literal text "null" means no item was found and gives (null, true), just as
        // unparsable JSON does.
        if (data != "null") {
            try {
                val json = FoodItemJson(data)
                onResult(json, true)
            } catch (e: JSONException) {
                PasLog.error(FoodLookup::class.java.simpleName, "Error parsing JSON for code: $code")
                onResult(null, true)
            }
        } else {
            onResult(null, true)
        }
    }

    override fun onError(error: String, statusCode: Int) {
        Log.e(FoodLookup::class.java.simpleName, error)
        onResult(null, false)
    }

    override fun onComplete() {
        upcService.fetchFromApi(code, forceRefresh, dataPath, language, region, onResult)
    }
}
