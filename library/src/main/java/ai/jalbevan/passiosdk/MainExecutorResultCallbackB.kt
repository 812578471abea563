/*
 * Sends each generic result to the SDK manager's main executor, which then runs the wrapped
 * callback with that result.
 */
package ai.jalbevan.passiosdk

import ai.jalbevan.passiosdk.passiofood.data.model.JalbevanResult

internal class MainExecutorResultCallbackB(
    private val manager: JalbevanSDKImpl,
    private val callback: (JalbevanResult<*>) -> Unit
) : (JalbevanResult<*>) -> Unit {
    override fun invoke(result: JalbevanResult<*>) {
        manager.mainExecutor.execute { callback(result) }
    }
}
