/*
 * Hands each result to the wrapped callback through the SDK's main executor instead of calling it
 * on the current thread.
 */
package ai.jalbevan.passiosdk

import ai.jalbevan.passiosdk.passiofood.data.model.JalbevanResult

internal class MainExecutorResultCallback(
    private val dispatcher: JalbevanSDKImpl,
    private val callback: (JalbevanResult<*>) -> Unit
) : (JalbevanResult<*>) -> Unit {
    override fun invoke(result: JalbevanResult<*>) {
        dispatcher.mainExecutor.execute { callback(result) }
    }
}
