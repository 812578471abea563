/*
 * Retries requests rejected with code 429 and sends every other error straight to the subclass's
 * onFailure. On a 429 the object must also be an ApiCallback, whose requestType serves as the
 * remaining retry count.
 */
package ai.jalbevan.passiosdk

import android.util.Log

abstract class RateLimitRetryCallback : ResultCallback2 {
    final override fun onError(message: String, code: Int) {
        if (code == 429) {
            val callback = this as ApiCallback
            Log.e(
                AdvisorResponseParser::class.java.simpleName,
                "Rate limiting error: $message, retries: ${callback.requestType}"
            )
            // A nonzero count rebuilds the same request with the count lowered by one and resends
            // it, while a count of 0 ends in onFailure.
            if (callback.requestType != 0) {
                val request = TokenPostRequest(
                    callback.requestType - 1,
                    callback.client,
                    callback.argument,
                    callback.path,
                    callback.name,
                    callback.callback as (Any?) -> Unit
                )
                AdvisorResponseParser.requestAdvisor(request)
            } else callback.onFailure(message)
        } else onFailure(message)
    }

    abstract fun onFailure(message: String)
}
