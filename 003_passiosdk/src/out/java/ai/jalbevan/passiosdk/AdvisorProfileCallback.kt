/*
 * Reacts to a profile request for the advisor service: the response is parsed into a header key
 * and value that the service sets as an extra header, and an error is logged and returned as an
 * Error result.
 */
package ai.jalbevan.passiosdk

import ai.jalbevan.passiosdk.passiofood.data.model.JalbevanResult

public class AdvisorProfileCallback(private val advisorService: AdvisorConversation, private val profileKey: String, private val resultCallback: (JalbevanResult<out Any?>) -> Unit) : ResultCallback<String> {

    override fun onError(message: String, code: Int) {
        PasLog.error(AdvisorConversation::class.java.simpleName, "Could not setAdvisorProfile: $message")
        resultCallback(
            JalbevanResult.Error(message)
        )
    }

    override fun onComplete() {
        advisorService.setAdvisorProfile(profileKey, resultCallback)
    }


    override fun onSuccess(result: String) {
        val headerJson = HeaderProfileJson(result)
        advisorService.setExtraHeader(UserProfile(headerJson.headerKey, headerJson.profileValue))
        // Success carries an empty Any, so callers learn only that the header was set.
        resultCallback(
            JalbevanResult.Success(Any())
        )
    }
}
