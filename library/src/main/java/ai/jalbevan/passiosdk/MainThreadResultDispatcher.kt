/*
 * Forwards a generated meal plan result to the callback by posting it to the owner's mainExecutor.
 * The callback then runs on that executor's thread, not the caller's.
 */
package ai.jalbevan.passiosdk

import ai.jalbevan.passiosdk.passiofood.data.model.JalbevanGeneratedMealPlan
import ai.jalbevan.passiosdk.passiofood.data.model.JalbevanResult

internal class MainThreadResultDispatcher(private val owner: JalbevanSDKImpl, private val callback: (JalbevanResult<JalbevanGeneratedMealPlan>) -> Unit): Function1<JalbevanResult<JalbevanGeneratedMealPlan>, Unit> {
    override operator fun invoke(result: JalbevanResult<JalbevanGeneratedMealPlan>) {
        dispatchOnMainThread(result)
    }

    companion object {
        @JvmStatic
        private fun deliverToCallback(callback: (JalbevanResult<JalbevanGeneratedMealPlan>) -> Unit, result: JalbevanResult<JalbevanGeneratedMealPlan>) {
            callback.invoke(result)
        }
    }

    private fun dispatchOnMainThread(result: JalbevanResult<JalbevanGeneratedMealPlan>) {
        // Each invoke posts one task, so the callback runs once per result.
        owner.mainExecutor.execute(Runnable { deliverToCallback(callback, result) })
    }

}
