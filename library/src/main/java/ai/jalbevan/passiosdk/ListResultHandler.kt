/*
 * Casts an untyped result to a list and runs the handler with it through the listener's
 * mainExecutor; a null or non-list input throws at the cast.
 */
package ai.jalbevan.passiosdk

import ai.jalbevan.passiosdk.JalbevanSDKImpl

internal class ListResultHandler(
    private val listener: JalbevanSDKImpl,
    private val handler: OnceCallback<List<Any>>
) : (Any?) -> Unit {
    override fun invoke(p1: Any?) {
        val list = p1 as List<*>
        listener.mainExecutor.execute(ListInvokeTask(handler, list as List<Any>))
    }
}
