/*
 * Forwards each result by passing the callback and the result to a ResultInvoker task, which is
 * submitted to the host's main executor.
 */
package ai.jalbevan.passiosdk

import ai.jalbevan.passiosdk.passiofood.data.model.JalbevanResult

class ResultCallbackHandler(
    private val host: JalbevanSDKImpl,
    private val onResult: (JalbevanResult<*>) -> Unit,
) : (JalbevanResult<*>) -> Unit {

    override fun invoke(response: JalbevanResult<*>) {
        host.mainExecutor.execute(ResultInvoker(onResult, response))
    }
}
