/*
 * Lets a result function run its delegate through service.mainExecutor. MealPlanResultCallback
 * calls dispatch directly, and MealPlanTokenHandler calls the wrapper as a plain function.
 */
package ai.jalbevan.passiosdk

import ai.jalbevan.passiosdk.passiofood.JalbevanSDKImpl
import ai.jalbevan.passiosdk.passiofood.data.model.JalbevanResult

// Delivers results to the delegate on the SDK's main executor.
internal class MainThreadResultCallback(
    private val service: JalbevanSDKImpl,
    private val delegate: (JalbevanResult) -> Unit
) : (JalbevanResult) -> Unit {
    fun dispatch(result: JalbevanResult) {
        service.mainExecutor.execute { delegate(result) }
    }

    override fun invoke(p1: JalbevanResult) {
        dispatch(p1)
    }
}
