package ai.jalbevan.passiosdk

import ai.jalbevan.passiosdk.passiofood.JalbevanSDKImpl

internal class ListResultHandler2(
    private val dispatcher: JalbevanSDKImpl,
    private val consumer: ResultListener,
) : Function1<Any?, Unit> {
    /**
     * The input must be a List; the result is delivered on the main executor.
     */
    override fun invoke(o: Any?) {
        val list = o as List<Any?>
        dispatcher.runOnMainExecutor(ListInvoker(consumer, list))
    }
}
