/*
 * Handles the outcome of an advisor request for a list of food info items. A success parses the
 * JSON string through AdvisorConversation and hands it to the callback. A rate limit retries until
 * no retries remain. A failure logs a message and reports an error.
 */
package ai.jalbevan.passiosdk

import ai.jalbevan.passiosdk.passiofood.data.model.JalbevanAdvisorFoodInfo
import ai.jalbevan.passiosdk.passiofood.data.model.JalbevanResult
import android.util.Log

internal class AdvisorRequestCallback(
    private val retriesLeft: Int,
    private val service: AdvisorConversation,
    private val url: String,
    private val argument: String,
    private val systemMessage: String?,
    private val userMessage: String?,
    private val callback: (JalbevanResult<List<JalbevanAdvisorFoodInfo>>) -> Unit
) : RateLimitAwareCallback<Any>() {

    override fun onComplete() {
        // Rebuilds the same request as a lambda and enqueues it on the conversation service. Note
        // the argument order differs from the constructor.
        AdvisorRequestLambda(retriesLeft, service, argument, userMessage, url, systemMessage, callback).apply {
            service.enqueue(this)
        }
    }

    override fun onSuccess(resultJson: Any) {
        val foodInfo = AdvisorConversation.parseFoodInfoList(service, resultJson as String)
        callback(JalbevanResult.Success(foodInfo))
    }

    override fun onRateLimited(errorMessage: String) {
        Log.e(AdvisorConversation::class.java.simpleName, "Rate limiting error: $errorMessage, retries: $retriesLeft")
        // With zero retries left, a rate limit becomes an ordinary failure. Otherwise the same
        // request goes back to fetchSuggestions with the count lowered by one, for example 2
        // becomes 1.
        return if (retriesLeft == 0) {
            onFailure(errorMessage)
        } else {
            AdvisorConversation.fetchSuggestions(
                retriesLeft - 1,
                service,
                url,
                argument,
                systemMessage,
                userMessage,
                callback
            )
        }
    }

    override fun onFailure(errorMessage: String) {
        // Names the endpoint by the URL's last path segment, for example "suggestions" for a URL
        // ending in /suggestions.
        val message = "Could not fetch ${url.split("/").last()} for argument $argument: $errorMessage"
        PasLog.error(AdvisorConversation::class.java.simpleName, message)
        callback(JalbevanResult.Error(message))
    }

}
