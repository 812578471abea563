/*
 * Passes each result to the wrapped callback by queuing the call on the owner's mainExecutor, so
 * the callback runs wherever that executor runs it. Invoking the object and calling postResult do
 * the same.
 */
package ai.jalbevan.passiosdk

import ai.jalbevan.passiosdk.passiofood.data.model.JalbevanResult

internal class MainThreadResultPoster3 (
    private val owner: JalbevanSDKImpl,
    private val callback: (JalbevanResult<*>) -> Unit
): (JalbevanResult<*>) -> Unit {
    fun postResult(result: JalbevanResult<*>) {
        owner.mainExecutor.execute { dispatchCallback(callback, result) }
    }

    override fun invoke(result: JalbevanResult<*>) = postResult(result)

    companion object {
        private fun dispatchCallback(callback: (JalbevanResult<*>) -> Unit, result: JalbevanResult<*>) {
            callback(result)
        }
    }
}
