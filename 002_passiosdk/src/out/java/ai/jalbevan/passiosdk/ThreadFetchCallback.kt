/*
 * Handles the reply to a thread fetch for an AdvisorConversation. On success it stores the
 * threadId and reports Success. On error it logs and reports Error. retry starts the conversation
 * setup again.
 */
package ai.jalbevan.passiosdk

import ai.jalbevan.passiosdk.passiofood.data.model.JalbevanResult
import org.json.JSONObject

internal class ThreadFetchCallback(
    private val callback: (JalbevanResult<*>) -> Unit,
    private val advisor: AdvisorConversation

) :
    ResultCallback<Any?> {
    override fun retry() {
        // Retry reuses the same callback, so the caller still gets one result through it.
        advisor.initConversation2(callback)
    }

    override fun onSuccess(result: Any?) {
        val r = result as String
        val json = JSONObject(r)
        AdvisorConversation.setThreadId(advisor, json.optString("threadId"))
        // The Success result carries a bare placeholder object, not the response data.
        val msg = Any()
        callback.invoke(JalbevanResult.Success(msg))
    }

    override fun onError(message: String, errorSource: Int) {
        val msg = "Could not fetch thread: $message"
        SdkLogger.error(AdvisorConversation::class.java.simpleName, msg)
        callback.invoke(JalbevanResult.Error(msg))
    }
}
