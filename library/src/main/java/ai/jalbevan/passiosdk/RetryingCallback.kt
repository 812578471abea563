/*
 * Handles the outcome of an advisor request for food info and either delivers results or retries.
 * A completed request starts a follow-up through AdvisorResponseUtils.requestWithToken with the
 * same retry budget. A 429 response retries with one fewer retry until the budget hits zero. Other
 * errors fail at once. Every failure is logged and sent to the callback as an error.
 */
package ai.jalbevan.passiosdk

import ai.jalbevan.passiosdk.passiofood.data.model.JalbevanAdvisorFoodInfo
import ai.jalbevan.passiosdk.passiofood.data.model.JalbevanResult
import android.util.Log

internal class RetryingCallback(
    private val retries: Int,
    private val advisor: AdvisorResponseUtils,
    private val path: String,
    private val argument: String,
    private val locale: String,
    private val callback: (JalbevanResult<List<JalbevanAdvisorFoodInfo>>) -> Unit
) : Callback {

    override fun onComplete() {
        // The same retry count is passed on, so completing a request does not use up the budget.
        AdvisorResponseUtils.requestWithToken(TokenPostCallback(retries, advisor, argument, path, locale, callback))
    }

    override fun onError(message: String, code: Int) {
        // Only HTTP 429 is retried. Any other code goes straight to fail.
        if (code == 429) {
            Log.e(
                AdvisorResponseUtils::class.java.simpleName,
                "Rate limiting error: $message, retries: $retries"
            )
            // With retries = 2, two rate-limited responses lead to retries with 1 and then 0. A
            // third one fails.
            if (retries == 0) {
                fail(message)
            } else {
                AdvisorResponseUtils.requestWithToken(TokenPostCallback(retries - 1, advisor, argument, path, locale, callback))
            }
        } else {
            fail(message)
        }
    }

    fun fail(message: String) {
        // Only the last path segment names the endpoint in the message, e.g. "a/b/foods" gives
        // "foods".
        val endpoint: String = path.split("/").last()

        "Could not fetch $endpoint for argument $argument: $message".also { msg ->
            Log.e("PAS-${AdvisorResponseUtils::class.java.simpleName}", msg)
            ErrorDelivery.emitError(msg, callback)
        }
    }

    override fun onSuccess(json: Any?) {
        // Parse failures become JalbevanResult.Error instead of propagating to the network layer.
        try {
            // A null or non-String payload fails the cast here. The catch below turns that into an
            // error result too.
            val responseList = AdvisorResponseUtils.parseFoodItems(json as String)
            callback(JalbevanResult.Success(responseList))
        } catch (e: Exception) {
            Log.e("PAS-${this::class.java.simpleName}", e.message.orEmpty())
            // A null exception message becomes an empty error string.
            callback(JalbevanResult.Error(e.message ?: ""))
        }
    }
}
