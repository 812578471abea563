/*
 * Turns a result callback into a function value that forwards each JalbevanResult it receives to
 * the wrapped callback through owner's executor.
 */
package ai.jalbevan.passiosdk

import ai.jalbevan.passiosdk.passiofood.data.model.JalbevanResult

class MainThreadItemPoster(private val owner: JalbevanSDKImpl, private val callback: (JalbevanResult<*>) -> Unit) : (JalbevanResult<*>) -> Unit {
    override fun invoke(result: JalbevanResult<*>) {
        dispatchResult(result)
    }

    private fun dispatchResult(result: JalbevanResult<*>) {
        // The callback runs on owner.mainExecutor, not on the invoking thread.
        owner.mainExecutor.execute {
            // Whether this runs before or after invoke returns depends on that executor.
            callback.invoke(result)
        }
    }
}
