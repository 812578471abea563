/*
 * Forwards the food item, including null, to the callback through the host's main executor. The
 * callback therefore runs there, whichever thread invokes this.
 */
package ai.jalbevan.passiosdk

import ai.jalbevan.passiosdk.passiofood.data.model.JalbevanFoodItem

class MainThreadFoodItemCallback(
    private val host: JalbevanSDKImpl,
    private val callback: (JalbevanFoodItem?) -> Unit
) : Function1<JalbevanFoodItem?, Unit> {

    override fun invoke(item: JalbevanFoodItem?) {
        host.mainExecutor.execute {
            callback(item)
        }
    }
}
