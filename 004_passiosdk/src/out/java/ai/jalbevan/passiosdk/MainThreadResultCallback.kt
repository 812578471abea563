package ai.jalbevan.passiosdk

import ai.jalbevan.passiosdk.passiofood.data.model.JalbevanResult

class MainThreadResultCallback(
    private val service: JalbevanSDKImpl,
    private val callback: (JalbevanResult) -> Unit
) : Function1<JalbevanResult, Unit> {
    /**
     * Posts to service.mainExecutor, so callback runs there rather than on the calling thread.
     */
    override fun invoke(jalbevanResult: JalbevanResult) {
        service.mainExecutor.execute { callback(jalbevanResult) }
    }
}
