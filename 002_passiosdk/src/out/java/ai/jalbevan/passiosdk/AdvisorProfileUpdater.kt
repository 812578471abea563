/*
 * Adapts a profile-setting request to ResultCallback. Retry resends the same profileId and
 * callback, success stores the parsed header on the advisor, and errors are logged and passed on.
 */
package ai.jalbevan.passiosdk

import ai.jalbevan.passiosdk.passiofood.data.model.JalbevanResult

class AdvisorProfileUpdater(
    private val advisor: AdvisorConversation,
    private val profileId: String,
    private val callback: (JalbevanResult<Any?>) -> Unit
) : ResultCallback<Any?> {

    override fun retry() {
        advisor.setAdvisorProfile(profileId, callback)
    }

    override fun onSuccess(response: Any?) {
        val profileHeaderJson = ProfileHeader(response as String)
        advisor.userProfile = UserProfile(profileHeaderJson.headerKey, profileHeaderJson.profileValue)

        // The success value is an empty Any(), so callers read the profile from
        // advisor.userProfile.
        callback(JalbevanResult.Success(Any()))
    }

    override fun onError(message: String, code: Int) {
        SdkLogger.logWarning(AdvisorConversation::class.java.simpleName, "Could not setAdvisorProfile: $message")
        callback(JalbevanResult.Error(message))
    }

}
