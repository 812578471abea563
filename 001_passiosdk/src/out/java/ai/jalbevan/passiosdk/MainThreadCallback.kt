/*
 * Wraps a result callback so that each result is handed to the host SDK's main executor and
 * delivered to the wrapped callback from there, not on the thread that produced it.
 */
package ai.jalbevan.passiosdk

import ai.jalbevan.passiosdk.passiofood.JalbevanSDKImpl
import ai.jalbevan.passiosdk.passiofood.data.model.JalbevanResult

internal class MainThreadCallback(private val host: JalbevanSDKImpl, private val callback: (JalbevanResult) -> Unit) : (JalbevanResult) -> Unit {
    override fun invoke(result: JalbevanResult) {
        this.postResult(result)
    }

    private fun postResult(result: JalbevanResult) {
        // invoke returns without waiting, and delivery happens later on whatever thread
        // mainExecutor runs.
        this.host.mainExecutor.execute {
            deliverResult(this.callback, result)
        }
    }

    companion object {
        private fun deliverResult(callback: (JalbevanResult) -> Unit, result: JalbevanResult) {
            callback.invoke(result)
        }
    }
}
