/*
 * Handles a conversation-thread request. onComplete starts ConversationInitializer through
 * AdvisorResponseUtils.requestWithToken. onSuccess parses the response, stores its "threadId" in
 * service.rawText and reports a Success wrapping a new Any(). Errors are logged and reported as an
 * Error that carries the message.
 */
package ai.jalbevan.passiosdk

import ai.jalbevan.passiosdk.passiofood.data.model.JalbevanResult

import android.util.Log

import org.json.JSONObject

internal class ThreadFetchCallback(
    private val callback: (JalbevanResult<Any>) -> Unit,
    private val service: AdvisorResponseUtils
) : Callback {
    override fun onError(message: String, code: Int) {
        val error = "Could not fetch thread: " + message
        Log.e(
            "PAS-" + ClassNameUtils.simpleNameOf(
                AdvisorResponseUtils::class.java, "AdvisorService::class.java.simpleName", "tag", error, "message"
            ),
            error
        )
        ErrorDelivery.emitError(error, callback)
    }
    
    override fun onComplete() {
        val conversationInitializer = ConversationInitializer(callback, this.service)
        AdvisorResponseUtils.requestWithToken(conversationInitializer)
    }
    
    override fun onSuccess(result: Any?) {
        // A non-String result throws here, outside the try, so the callback is not called for it.
        val response = result as String
        try {
            val json = JSONObject(response)
            // optString does not throw when "threadId" is missing; only unparsable JSON reaches
            // the catch.
            service.rawText = json.optString("threadId")
            callback(JalbevanResult.Success(Any()))
        } catch (e: Exception) {
            val tag = service.javaClass.getSimpleName()
            val message = e.message ?: ""
            TaggedLog.logError(message, "message", "PAS-", tag, message)
            callback(JalbevanResult.Error(e.message ?: ""))
        }
    }
}
