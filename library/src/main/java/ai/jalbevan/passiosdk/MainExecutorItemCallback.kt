/*
 * Forwards each food item to onResult by posting it on the SDK's mainExecutor, so delivery happens
 * on that executor and not on the calling thread.
 */
package ai.jalbevan.passiosdk

import ai.jalbevan.passiosdk.passiofood.data.model.JalbevanFoodItem

class MainExecutorItemCallback(
    private val sdk: JalbevanSDKImpl,
    private val onResult: (JalbevanFoodItem) -> Unit
) : (JalbevanFoodItem) -> Unit {
    private fun postResult(item: JalbevanFoodItem) {
        sdk.mainExecutor.execute { onResult(item) }
    }
    
    override fun invoke(item: JalbevanFoodItem) {
        postResult(item)
    }
}
