/*
 * Passes each result to callback by way of the recognizer's main executor. invoke calls
 * postResult, which submits a task that calls deliver with the stored callback.
 */
package ai.jalbevan.passiosdk

import ai.jalbevan.passiosdk.passiofood.JalbevanSDKImpl
import ai.jalbevan.passiosdk.passiofood.data.model.JalbevanResult

internal class MainThreadDispatcher(
    private val foodRecognizer: JalbevanSDKImpl,
    private val callback: (JalbevanResult) -> Unit
) : Function1<JalbevanResult, Unit> {

    fun postResult(payload: JalbevanResult) {
        foodRecognizer.mainExecutor.execute { deliver(callback, payload) }
    }

    override fun invoke(result: JalbevanResult) {
        postResult(result)
    }

    companion object {
        fun deliver(callback: (JalbevanResult) -> Unit, result: JalbevanResult) {
            callback(result)
        }
    }
}
