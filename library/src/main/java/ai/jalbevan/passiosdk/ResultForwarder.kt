package ai.jalbevan.passiosdk

import ai.jalbevan.passiosdk.JalbevanSDKImpl
import ai.jalbevan.passiosdk.passiofood.data.model.JalbevanResult

class ResultForwarder(private val scanner: JalbevanSDKImpl, private val callback: OnceCallback<JalbevanResult<*>>) : (Any?) -> Unit {
    override fun invoke(result: Any?) {
        // A null or non-JalbevanResult input throws here, before anything is posted to the main
        // executor.
        scanner.mainExecutor.execute(ResultNotifierAlt(callback, result as JalbevanResult<*>))
    }
}
