package ai.jalbevan.passiosdk

import ai.jalbevan.passiosdk.passiofood.data.model.JalbevanResult

// Dispatches a JalbevanResult<*> to the main thread executor and invokes the given callback.
internal class MainThreadResultPoster2(
    private val service: JalbevanSDKImpl,
    private val callback: (JalbevanResult<*>) -> Unit,
) : (JalbevanResult<*>) -> Unit {

    /**
     * The callback runs later on mainExecutor, not on the calling thread.
     */
    override fun invoke(result: JalbevanResult<*>) {
        service.mainExecutor.execute { callback(result) }
    }
}
