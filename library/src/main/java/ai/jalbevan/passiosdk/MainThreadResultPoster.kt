/*
 * Forwards each result to the callback by posting it to the owner's mainExecutor, so the callback
 * runs there rather than on the calling thread.
 */
package ai.jalbevan.passiosdk

import ai.jalbevan.passiosdk.passiofood.data.model.JalbevanResult

class MainThreadResultPoster(private val owner: JalbevanSDKImpl, private val callback: (JalbevanResult<*>) -> Unit) : (JalbevanResult<*>) -> Unit {
    override fun invoke(response: JalbevanResult<*>) {
        dispatchResult(response)
    }

    private fun dispatchResult(response: JalbevanResult<*>) {
        owner.mainExecutor.execute {
            callback.invoke(response)
        }
    }
}
