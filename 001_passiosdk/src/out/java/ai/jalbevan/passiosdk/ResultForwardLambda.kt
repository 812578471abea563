package ai.jalbevan.passiosdk

import ai.jalbevan.passiosdk.passiofood.JalbevanSDKImpl
import ai.jalbevan.passiosdk.passiofood.data.model.JalbevanResult

internal class ResultForwardLambda(
    val dispatcher: JalbevanSDKImpl,
    val callback: DebounceResultHandler
) : (Any?) -> Unit {
    override fun invoke(response: Any?) {
        // The cast happens on the calling thread, so a non-JalbevanResult response throws before
        // anything is posted.
        val result = response as JalbevanResult
        dispatcher.runOnMainExecutor { callback.invoke(result) }
    }
}
