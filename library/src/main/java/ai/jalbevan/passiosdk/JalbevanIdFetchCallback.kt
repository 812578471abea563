/*
 * Handles the stages of a lookup by jalbevan id. onComplete requests a token and gives
 * FoodItemByIdFetcher the scan URL, the id and the encoded short-name flag. onSuccess parses the
 * returned string into a JsonSearchResult. The Boolean sent to the callback is false for transport
 * errors and unexpected failures. It is true when the payload is the literal "null", when it
 * parses, or when it fails with a JSONException.
 */
package ai.jalbevan.passiosdk

import android.util.Log

import org.json.JSONException

internal class JalbevanIdFetchCallback(
    private val owner: BarcodeFoodLookup,
    private val jalbevanId: String,
    private val callback: (JsonSearchResult?, Boolean) -> Unit
) : Callback {
    override fun onError(message: String, errorCode: Int) {
        Log.e(BarcodeFoodLookup::class.java.simpleName, message)
        callback(null, false)
    }
    
    override fun onComplete() {
        val shortName = MealMetadataUtils.encodeShortNameFlag(true)
        val scanUrl = NativeUtilsAccess.getNativeUtils().getScanUrl()
        val action: (String) -> Unit = FoodItemByIdFetcher(owner, scanUrl, jalbevanId, shortName, callback)
        val errorAction: (String) -> Unit = FalseResultForwarder(callback)
        val service = TokenService.instance
        if (service != null) {
            service.fetchToken(action, errorAction)
        } else {
            // Throws instead of calling back, so TokenService must be created before this stage
            // runs.
            throw IllegalAccessException("Token Service instance wasn't created")
        }
    }
    
    override fun onSuccess(response: Any?) {
        // The response must be a String; any other type throws here, outside the try below.
        val payload = response as String
        if (payload == "null") {
            callback(null, true)
            return
        }
        try {
            val result = JsonSearchResult(payload)
            callback(result, true)
        } catch (e: JSONException) {
            val tag = BarcodeFoodLookup::class.java.simpleName
            Log.e("PAS-" + tag, "Error parsing JSON for jalbevanID: " + jalbevanId + ", " + e.message)
            callback(null, true)
        } catch (e: Exception) {
            val tag = BarcodeFoodLookup::class.java.simpleName
            Log.e("PAS-" + tag, "Error parsing json result for: " + jalbevanId + ", " + e.message)
            callback(null, false)
        }
    }
}
