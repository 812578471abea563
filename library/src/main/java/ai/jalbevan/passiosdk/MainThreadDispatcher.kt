/*
 * Wraps a result callback so that each delivery runs on the SDK's main executor instead of the
 * calling thread.
 */
package ai.jalbevan.passiosdk

import ai.jalbevan.passiosdk.passiofood.data.model.JalbevanResult

internal class MainThreadDispatcher<V>(private val service: JalbevanSDKImpl, private val callback: (JalbevanResult<V?>) -> Unit) : (JalbevanResult<V?>) -> Unit {

    override fun invoke(result: JalbevanResult<V?>) {
        service.mainExecutor.execute { callback(result) }
    }
}
