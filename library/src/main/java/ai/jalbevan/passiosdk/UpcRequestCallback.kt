/*
 * Handles a barcode food lookup reply. A literal "null" body or unparsable JSON gives a null item
 * with true, a parsed body gives a JsonFoodItem with true, and an error gives null with false. On
 * completion it asks TokenService for a token to send a MetadataRequest for the same barcode.
 */
package ai.jalbevan.passiosdk

import android.util.Log
import org.json.JSONException

internal class UpcRequestCallback(
    private val upcService: BarcodeFoodLookup,
    private val barcode: String,
    private val token: String,
    private val language: String?,
    private val callback: (Any?, Boolean) -> Unit
) : Callback {
    override fun onSuccess(result: Any?) {
        val jsonString = result as String
        if (jsonString == "null") {
            callback(null, true)
            return
        }

        try {
            val response = JsonFoodItem(jsonString)
            callback(response, true)
        } catch (e: JSONException) {
            val tag = BarcodeFoodLookup::class.java.simpleName
            Log.e("PAS-$tag", "Error parsing JSON for code: $barcode, ${e.message}")
            callback(null, true)
        }
    }

    override fun onError(message: String, code: Int) {
        val tag = BarcodeFoodLookup::class.java.simpleName
        Log.e(tag, message)
        callback(null, false)
    }

    override fun onComplete() {
        // When language is null, getUpcUrl's value is passed first; the language field itself,
        // possibly null, is still passed last.
        val lang = language ?: NativeUtilsAccess.getNativeUtils().getUpcUrl()
        val shortNameFlag = MealMetadataUtils.encodeShortNameFlag(false)
        // Throws IllegalAccessException if no TokenService instance exists yet, so one must be
        // created before completion runs.
        val tokenService = TokenService.instance
            ?: throw IllegalAccessException("Token Service instance wasn't created")
        tokenService.fetchToken(
            MetadataRequest(
                lang,
                barcode,
                shortNameFlag,
                token,
                callback,
                upcService,
                language
            ),
            EmptySearchCallbackAdapter(callback)
        )
    }
}
