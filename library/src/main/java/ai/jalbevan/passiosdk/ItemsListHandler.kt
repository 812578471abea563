/*
 * Forwards a received list to its callback by posting a ListCallbackInvoker task to the SDK
 * manager's main executor.
 */
package ai.jalbevan.passiosdk

import ai.jalbevan.passiosdk.JalbevanSDKImpl

internal class ItemsListHandler(
    private val manager: JalbevanSDKImpl,
    private val callback: (List<*>) -> Unit
) : (List<*>) -> Unit {
    override fun invoke(items: List<*>) {
        manager.mainExecutor.execute(ListCallbackInvoker(items, callback))
    }
}
