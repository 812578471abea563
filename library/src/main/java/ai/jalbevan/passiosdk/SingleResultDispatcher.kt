/*
 * Forwards each result to the callback by posting it to the host's main executor, so the callback
 * runs there whatever thread produced the result.
 */
package ai.jalbevan.passiosdk

import ai.jalbevan.passiosdk.passiofood.data.model.JalbevanResult

internal class SingleResultDispatcher(
    private val host: JalbevanSDKImpl,
    private val callback: (JalbevanResult<*>) -> Unit
) : (JalbevanResult<*>) -> Unit {

    override fun invoke(result: JalbevanResult<*>) {
        onResult(result)
    }

    fun onResult(result: JalbevanResult<*>) {
        host.mainExecutor.execute {
            deliverResult(callback, result)
        }
    }

    companion object {
        private fun deliverResult(callback: (JalbevanResult<*>) -> Unit, result: JalbevanResult<*>) {
            callback(result)
        }
    }
}
