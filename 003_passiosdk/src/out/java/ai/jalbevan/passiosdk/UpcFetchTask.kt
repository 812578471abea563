/*
 * Result handler for a food lookup that hands the caller's callback a RecognitionResult or null,
 * plus a flag saying whether the data counts as valid. When it completes, it requests a token for
 * the same scan mode. It passes a FetchFoodItemLambda built with the native scan URL and an
 * encoded short-name level as the success handler, and the callback wrapped in
 * ResultCallbackAdapter as the other handler.
 */
package ai.jalbevan.passiosdk

import ai.jalbevan.passiosdk.core.os.NativeUtils
import android.util.Log
import org.json.JSONException

internal class UpcFetchTask(
    private val upcService: FoodLookup,
    private val jalbevanId: String,
    private val apiKey: String,
    private val callback: (result: RecognitionResult?, dataValid: Boolean) -> Unit,
    private val fullScan: Boolean
) : ResultCallback<String> {
    /**
     * A transport error reports no result with dataValid false.
     */
    override fun onError(message: String, code: Int) {
        Log.e(FoodLookup::class.java.simpleName, message)
        callback(null, false)
    }

    override fun onComplete() {
        val shortNameLevel = ShortNameCodec.encodeShortName(true)

        val scanUrl = NativeUtils.getInstance().nativeGetScanURL(fullScan)
        TokenService.getInstance().requestToken(
            fullScan,
            FetchFoodItemLambda(
                upcService,
                apiKey,
                scanUrl,
                jalbevanId,
                shortNameLevel,
                callback,
                fullScan
            ), ResultCallbackAdapter(callback)
        )
    }

    override fun onSuccess(result: String) {
        val jsonStr = result
        // The literal string "null" means no item was found. The callback gets null with dataValid
        // true, which is the same outcome as a body that fails JSON parsing.
        if (jsonStr != "null") {
            try {
                // check if jsonStr is valid
                val recognitionResult = RecognitionResult(jsonStr)
                callback(recognitionResult, true)
            } catch (e: JSONException) {
                PasLog.error(FoodLookup::class.java.simpleName, "Error parsing JSON for jalbevanID: $jalbevanId")
                callback(null, true)
            } catch (e: Exception) {
                PasLog.error(FoodLookup::class.java.simpleName, "Error parsing json result for: $jalbevanId")
                callback(null, false)
            }
        } else {
            callback(null, true)
        }
    }
}
