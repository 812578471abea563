/*
 * Posts each result to the SDK's main executor, so the wrapped callback runs there, not on the
 * caller's thread.
 */
package ai.jalbevan.passiosdk

import ai.jalbevan.passiosdk.passiofood.data.model.JalbevanResult

internal class MainExecutorResponseCallback(
    private val dispatcher: JalbevanSDKImpl,
    private val callback: (JalbevanResult<*>) -> Unit
) : (JalbevanResult<*>) -> Unit {
    override fun invoke(response: JalbevanResult<*>) {
        dispatcher.mainExecutor.execute { callback(response) }
    }
}
