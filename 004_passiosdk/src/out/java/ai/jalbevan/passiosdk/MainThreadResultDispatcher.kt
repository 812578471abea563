package ai.jalbevan.passiosdk

import ai.jalbevan.passiosdk.passiofood.data.model.JalbevanResult

/**
 * Results are handed to owner.mainExecutor rather than run on the calling thread, so the callback
 * may run after invoke returns.
 */
internal class MainThreadResultDispatcher(private val owner: JalbevanSDKImpl, private val callback: RefreshingResultHandler): Function1<JalbevanResult, Unit> {
    override operator fun invoke(result: JalbevanResult) {
        dispatchOnMainThread(result)
    }

    companion object {
        @JvmStatic
        private fun deliverToCallback(callback: RefreshingResultHandler, result: JalbevanResult) {
            callback.invoke(result)
        }
    }

    private fun dispatchOnMainThread(result: JalbevanResult) {
        owner.mainExecutor.execute(Runnable { deliverToCallback(callback, result) })
    }

}
