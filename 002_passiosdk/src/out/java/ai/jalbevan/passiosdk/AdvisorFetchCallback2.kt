/*
 * Handles the network outcome of an advisor food request and always ends by invoking the caller's
 * callback once with either a parsed food list or an error. On rate limiting it reissues the
 * request through AdvisorConversation.postRequest with one fewer retry, and reports an error once
 * the count reaches zero. retry() fetches a new auth token and hands it to AdvisorRequestBuilder,
 * which rebuilds and enqueues the same request with the retry count unchanged.
 */
package ai.jalbevan.passiosdk

import ai.jalbevan.passiosdk.passiofood.data.model.JalbevanAdvisorFoodInfo
import ai.jalbevan.passiosdk.passiofood.data.model.JalbevanResult
import android.util.Log

internal class AdvisorFetchCallback2(
    private val retries: Int,
    private val service: AdvisorConversation,
    private val path: String,
    private val argument: String,
    private val tag: String,
    private val locale: String?,
    private val callback: (result: JalbevanResult<List<JalbevanAdvisorFoodInfo>>) -> Unit
) : RateLimitAwareCallback<String>() {

    override fun onRateLimited(message: String) {
        Log.e(AdvisorConversation::class.java.simpleName, "Rate limiting error: $message, retries: $retries")
        val retries = this.retries
        // With retries starting at 2, the request can be resent twice before this branch turns the
        // rate limit into an error.
        if (retries == 0) {
            onError(message)
        } else {
            AdvisorConversation.postRequest(retries - 1, service, path, argument, tag, locale, callback)
        }
    }

    override fun onError(message: String) {

        // Only the last path segment goes into the message, so a path of "a/b/foods" yields
        // "foods".
        val pathElement = path.split("/").last()
        val errorMessage = "Could not fetch $pathElement for argument $argument: $message"

        SdkLogger.error(
            AdvisorConversation::class.java.simpleName,
            errorMessage
        )

        callback.invoke(JalbevanResult.Error(errorMessage))
    }

    override fun retry() {
        service.fetchAuthToken(
            AdvisorRequestBuilder(
                retries,
                service,
                argument,
                locale,
                path,
                tag,
                callback
            )
        )
    }

    override fun onSuccess(data: String) {
        val foodList = AdvisorConversation.parseFoodList(service, data)
        callback.invoke(JalbevanResult.Success(foodList))
    }

}
