package ai.jalbevan.passiosdk

import ai.jalbevan.passiosdk.passiofood.data.model.JalbevanResult

// Dispatches a JalbevanResult<*> to the main thread executor and invokes the given callback.
internal class MainThreadResultPoster22(
    private val service: JalbevanSDKImpl,
    private val callback: (JalbevanResult<*>) -> Unit,
) : (JalbevanResult<*>) -> Unit {

    /**
     * The callback is posted to mainExecutor, not run on the caller's thread.
     */
    override fun invoke(result: JalbevanResult<*>) {
        service.mainExecutor.execute { callback(result) }
    }
}
