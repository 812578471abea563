package ai.jalbevan.passiosdk

import ai.jalbevan.passiosdk.JalbevanSDKImpl
import ai.jalbevan.passiosdk.passiofood.data.model.JalbevanResult

class ResultHandler(private val scanner: JalbevanSDKImpl, private val callback: OnceCallback<JalbevanResult<*>>) : Function1<Any, Unit> {
    override fun invoke(result: Any) {
        // A result that is not a JalbevanResult throws here, on the caller's thread, before anything
        // is posted.
        scanner.mainExecutor.execute(ResultNotifier(callback, result as JalbevanResult<*>))
    }
}
