/*
 * Passes a possibly null food item to the wrapped callback by posting it to the SDK's main
 * executor.
 */
package ai.jalbevan.passiosdk

import ai.jalbevan.passiosdk.passiofood.data.model.JalbevanFoodItem

internal class MainThreadItemCallback(
    private val invokeCallbackOnMain: JalbevanSDKImpl,
    private val invoke: (JalbevanFoodItem?) -> Unit
) : (JalbevanFoodItem?) -> Unit {
    override fun invoke(p1: JalbevanFoodItem?) {
        val callback = this.invoke
        this.invokeCallbackOnMain.mainExecutor.execute { callback(p1) }
    }
}
