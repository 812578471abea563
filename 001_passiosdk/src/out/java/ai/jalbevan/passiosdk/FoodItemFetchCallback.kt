/*
 * Turns the result of a food item lookup into a call on the handler with a parsed model or null
 * plus a flag; on completion it hands off to the fetcher's server fetch instead.
 */
package ai.jalbevan.passiosdk

import android.util.Log

import org.json.JSONException

/**
 * Callback for fetching food item result
 *
 * @param callback original callback
 * @param jalbevanId jalbevan id
 */
internal class FoodItemFetchCallback(private val callback: UpcResponseHandler, private val jalbevanId: String,private val fetcher:UpcProductLookup) :
    ResultCallback2 {

    override fun onError(error: String, status: Int) {
        Log.e(UpcProductLookup::class.java.simpleName, error)
        // Request errors report null with false.
        callback.invoke(null, false)
    }

    override fun onComplete() {
        // Completion starts a server fetch for the same jalbevanId with the same callback.
        fetcher.fetchFromServer(jalbevanId, callback)
    }

    override fun onSuccess(data: Any) {
        val json = data as String
        // A literal "null" body means no item was found, but the handler still gets true.
        if (json == "null") {
            callback.invoke(null, true)
            return
        }
        // A JSONException still reports true with a null model, while any other failure while
        // building the model reports false.
        try {
            val model = LazyJsonModel(json)
            callback.invoke(model, true)
        } catch (ex: JSONException) {
            Log.e(
                "PAS-${UpcProductLookup::class.java.simpleName}",
                "Error parsing JSON for jalbevanID: $jalbevanId, ${ex.message}"
            )
            callback.invoke(null, true)
        } catch (e: Exception) {
            Log.e(
                "PAS-${UpcProductLookup::class.java.simpleName}",
                "Error parsing json result for: $jalbevanId, ${e.message}"
            )
            callback.invoke(null, false)
        }
    }
}
