/*
 * Runs once an auth token arrives. A null token is reported as an error to the callback. Otherwise
 * it POSTs to the advisor "threads" endpoint and hands the response to ThreadFetchCallback,
 * together with the callback and conversation.
 */
package ai.jalbevan.passiosdk

import ai.jalbevan.passiosdk.core.os.NativeUtils
import ai.jalbevan.passiosdk.passiofood.data.model.JalbevanResult

internal class ConversationInitializer(
    private val callback: (JalbevanResult<Any>) -> Unit,
    private val conversation: AdvisorResponseUtils
) : Function1<String?, Unit> {

    override fun invoke(token: String?) {
        // Return right after the error so that no request is sent without a token.
        if (token == null) {
            ErrorDelivery.emitError("Could not fetch token", callback)
            return
        }
        val baseUrl = NativeUtils.getInstance().advisorBaseUrl
        val headers = mapOf(
            Pair("Content-Type", "application/json"),
            Pair("Authorization", "$token"))
        // baseUrl is joined directly with "threads", so it needs its own trailing slash. The read
        // timeout is 20000 ms.
        val postRequest = TextPostRequest(
            "${baseUrl}threads",
            headers,
            readTimeout = 20000
        )
        // The shared executor is created on first use and then reused by later calls.
        if (NetworkTaskExecutor.instance == null) {
            NetworkTaskExecutor.instance = NetworkTaskExecutor()
        }
        val executorService = NetworkTaskExecutor.instance!!
        executorService.executeNamed(postRequest,
            ThreadFetchCallback(
                callback, conversation
            ), "initConversation"
        )
    }
}
