/*
 * Wraps a result function so the delegate is always reached through service.mainExecutor,
 * whichever entry point the caller uses.
 */
package ai.jalbevan.passiosdk

import ai.jalbevan.passiosdk.passiofood.JalbevanSDKImpl
import ai.jalbevan.passiosdk.passiofood.data.model.JalbevanResult

// Delivers results to the delegate on the SDK's main executor.
internal class MainThreadCallback2(
    private val service: JalbevanSDKImpl,
    private val delegate: (JalbevanResult) -> Unit
) : (JalbevanResult) -> Unit {
    fun dispatch(result: JalbevanResult) {
        service.mainExecutor.execute { delegate(result) }
    }

    /**
     * Calling the wrapper as a function goes through dispatch, so both entry points share the same
     * executor hop.
     */
    override fun invoke(p1: JalbevanResult) {
        dispatch(p1)
    }
}
