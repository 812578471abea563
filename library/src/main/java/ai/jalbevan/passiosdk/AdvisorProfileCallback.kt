/*
 * Handles the outcomes of an advisor profile request for a caller-supplied result callback. An
 * error is logged and forwarded through ErrorDelivery. A success parses the returned JSON into a
 * header key and profile value, stores them as the advisor's tokenHolder and reports success.
 * Completion queues a new AdvisorProfileTask with the same advisor, profile JSON and callback via
 * AdvisorResponseUtils.requestWithToken.
 */
package ai.jalbevan.passiosdk

import ai.jalbevan.passiosdk.passiofood.data.model.JalbevanResult

import android.util.Log

internal class AdvisorProfileCallback(
    private val advisor: AdvisorResponseUtils,
    private val profileJson: String,
    private val callback: (JalbevanResult<Any>) -> Unit
): Callback {
    override fun onError(message: String, i: Int) {
        val simpleName = AdvisorResponseUtils::class.java.simpleName
        // Log tag is "PAS-" plus the simple class name, e.g. PAS-AdvisorResponseUtils.
        val logMessage = LogFormatter.concatAndCheck("Could not setAdvisorProfile: ", message, simpleName, "tag", "message")
        Log.e("PAS-" + simpleName, logMessage)
        ErrorDelivery.emitError(message, callback)
    }

    /**
     * The data must be a JSON String, or the cast throws; the Success payload is a bare Any() with
     * no content.
     */
    override fun onSuccess(data: Any?) {
        (HeaderProfileJson(data as String)).let { it.headerKey to it.profileValue }
        .also { (headerKey, profileValue) ->
            val keyValue = UserProfile(headerKey, profileValue)
            advisor.tokenHolder = keyValue
            callback(JalbevanResult.Success(Any()))
        }
    }

    override fun onComplete() {
        val nextTask = AdvisorProfileTask(advisor, profileJson, callback)
        AdvisorResponseUtils.requestWithToken(nextTask)
    }

}
