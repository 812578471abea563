/*
 * Wraps a result callback so that each JalbevanResult reaches it on the SDK's main executor rather
 * than on the calling thread.
 */
package ai.jalbevan.passiosdk

import ai.jalbevan.passiosdk.passiofood.data.model.JalbevanResult

internal class ResultCallback3(private val sdk: JalbevanSDKImpl, private val callback: (JalbevanResult<*>) -> Unit) : (JalbevanResult<*>) -> Unit {
    override fun invoke(data: JalbevanResult<*>) {
        sdk.mainExecutor.execute { callback(data) }
    }
}
