/*
 * Casts the incoming result to a list and hands it to the consumer on the SDK's main executor
 * through a ListInvoker.
 */
package ai.jalbevan.passiosdk

import ai.jalbevan.passiosdk.JalbevanSDKImpl

internal class ListResultHandler2(
    private val dispatcher: JalbevanSDKImpl,
    private val consumer: OnceCallback<List<Any?>>,
) : Function1<Any?, Unit> {
    override fun invoke(o: Any?) {
        val list = o as List<Any?>
        dispatcher.mainExecutor.execute(ListInvoker(consumer, list))
    }
}
