package ai.jalbevan.passiosdk

import ai.jalbevan.passiosdk.passiofood.JalbevanSDKImpl
import ai.jalbevan.passiosdk.passiofood.data.model.JalbevanResult

class ResultHandler(private val scanner: JalbevanSDKImpl, private val callback: ResultListener) : Function1<Any, Unit> {
    override fun invoke(result: Any) {
        // A result that is not a JalbevanResult throws here, on the caller's thread, before anything
        // is posted.
        scanner.runOnMainExecutor(ResultNotifier(callback, result as JalbevanResult))
    }
}
