/*
 * Reacts to a profile upload result: errors are logged and reported as a failure, completion
 * starts an AdvisorProfileUpdater request with the same inputs, and success stores new state on
 * the parser.
 */
package ai.jalbevan.passiosdk

import ai.jalbevan.passiosdk.passiofood.data.model.JalbevanResult

import android.util.Log

/**
 * User profile upload callback
 */
internal class AdvisorProfileCallback(private val core: AdvisorResponseParser, private val callback: MainExecutorResultCallbackC, private val profileJson: String) :
    ResultCallback2 {

    override fun onError(error: String, status: Int) {
        Log.e(
            "PAS-${AdvisorResponseParser::class.java.simpleName}",
            "Could not setAdvisorProfile: $error"
        )
        callback.dispatch(JalbevanResult.Error(error))
    }

    override fun onComplete() {
        AdvisorResponseParser.requestAdvisor(AdvisorProfileUpdater(core,callback,profileJson))
    }

    override fun onSuccess(data: Any) {
        val json = LazyJson(data as String)
        val threadId = json.lazyFirst
        val runId = json.lazySecond
        // The first and second lazy JSON values become the thread and run ids of the stored
        // profile.
        core.tokenStore = UserProfile(threadId,runId)
        callback.dispatch(JalbevanResult.Success(Any()))
    }
}
