/*
 * Handles the reply to a thread fetch for the advisor. Success parses the JSON, stores its
 * threadId on the advisor and reports an empty Success; errors are logged and reported as Error.
 * onComplete then starts a conversation through initConversation2, passing on the same callback.
 */
package ai.jalbevan.passiosdk

import ai.jalbevan.passiosdk.passiofood.data.model.JalbevanResult
import org.json.JSONObject

internal class ThreadFetchCallback(
    private val callback: (JalbevanResult<Any>) -> Unit,
    private val advisor: AdvisorService
) : ResultCallback<String> {

    override fun onError(message: String, code: Int) {
        val errorMessage = "Could not fetch thread: $message"
        PasLog.error(AdvisorService::class.java.simpleName, errorMessage)
        callback(JalbevanResult.Error(errorMessage))
    }

    override fun onComplete() {
        advisor.initConversation2(callback)
    }

    override fun onSuccess(result: String) {
        val jString = result
        val json = JSONObject(jString)
        val localThreadId = json.optString("threadId")
        advisor.threadId = localThreadId
        callback(JalbevanResult.Success(Any()))
    }
}
