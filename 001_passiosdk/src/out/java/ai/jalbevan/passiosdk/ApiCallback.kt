/*
 * Handles the outcome of an advisor request whose response is a list of food items. On success it
 * parses the JSON and passes a success result to callback, and on failure it logs and passes an
 * error. onComplete sends the same request again through AdvisorResponseParser.requestAdvisor, as
 * a new TokenPostRequest built from the same fields.
 */
package ai.jalbevan.passiosdk

import ai.jalbevan.passiosdk.passiofood.data.model.JalbevanResult
import android.util.Log

internal class ApiCallback(
    internal val requestType: Int,
    internal val client: AdvisorResponseParser,
    internal val path: String,
    internal val argument: String,
    internal val name: String,
    internal val callback: (JalbevanResult<*>) -> Unit
) : RateLimitRetryCallback() {

    override fun onFailure(error: String) {
        // Only the last path segment names the endpoint, so "a/b/foodItems" gives "foodItems".
        val endpoint = path.split("/").last()
        val message = "Could not fetch $endpoint for argument $argument: $error"
        val tag = AdvisorResponseParser::class.java.getSimpleName()
        Log.e("PAS-$tag", message)
        callback(JalbevanResult.Error(message))
    }

    override fun onComplete() {
        AdvisorResponseParser.requestAdvisor(
            TokenPostRequest(requestType, client, argument, path, name, callback)
        )
    }

    override fun onSuccess(data: Any?) {
        // data must be a String: the cast is outside the try, so any other type throws instead of
        // reaching callback.
        val json = data as String
        try {
            val foodItems = AdvisorResponseParser.parseFoodItems(json)
            callback(JalbevanResult.Success(foodItems))
        } catch (e: Exception) {
            val tag = this@ApiCallback::class.java.getSimpleName()
            Log.e("PAS-$tag", e.message ?: "")
            callback(JalbevanResult.Error(e.message ?: ""))
        }
    }
}
