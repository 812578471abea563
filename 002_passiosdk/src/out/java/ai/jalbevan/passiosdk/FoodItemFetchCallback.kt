/*
 * Handles the raw body of a food-item lookup by jalbevanID and gives the caller a parsed
 * FoodSearchResponse or null, plus a Boolean flag. On retry it fetches a token, rebuilds the
 * authorized GET request and enqueues a new instance with the same arguments. A token failure goes
 * to ResultFailureCallback.
 */
package ai.jalbevan.passiosdk

import ai.jalbevan.passiosdk.core.os.NativeUtils

import android.util.Log

import org.json.JSONException

internal class FoodItemFetchCallback(
	private val service: FoodLookupService,
	private val jalbevanId: String,
	private val localization: String?,
	private val callback: (FoodSearchResponse?, Boolean) -> Unit,
	private val sandbox: Boolean
) : ResultCallback<String> {
	
	override fun onError(message: String, code: Int) {
		Log.e(FoodLookupService::class.java.simpleName, message)
		callback(null, false)
	}
	
	override fun retry() {
		with(service::class.java) {
			val metadata: String = ShortNameMetadata.encodeShortNameMetadata(true)
			val getURI: String = NativeUtils.getInstance().nativeGetScanURL(sandbox)

			TokenService.get().fetchToken(sandbox, { token: String ->

				val headers = mutableListOf(Pair("Authorization", token))
				// The Authorization header is always sent, and the Localization-ISO header only
				// when a localization was given.
				if (localization != null) {
					headers.add(Pair("Localization-ISO", localization))
				}
				
				NetworkExecutor.getInstance().enqueueNamed(
					HttpGetRequest("$getURI?jalbevanID=$jalbevanId&metadata=${metadata}", headers),
					FoodItemFetchCallback(service, jalbevanId, localization, callback, sandbox),
					"fetchFoodItemForJalbevanID"
				)
			}, ResultFailureCallback(callback))
		}
	}
	
	override fun onSuccess(result: String) {
		// A literal "null" body gives no item with the flag true, as a JSONException does. Only
		// other exceptions, and onError, set the flag to false.
		if(result == "null")
			callback(null, true)
		else {
			try {
				val item: FoodSearchResponse = FoodSearchResponse(result)

				callback(item, true)
			}catch(e:JSONException){
				SdkLogger.error(FoodLookupService::class.java.simpleName, "Error parsing JSON for jalbevanID: $jalbevanId")
				callback(null, true)
			} catch(e:Exception){
				SdkLogger.error(FoodLookupService::class.java.simpleName, "Error parsing json result for: $jalbevanId")
				callback(null, false)
			}
		}
	}
	
}
