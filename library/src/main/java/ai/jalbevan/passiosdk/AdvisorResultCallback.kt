/*
 * Passes advisor results unchanged, including empty lists, to the caller's callback, posted on the
 * outer SDK's main executor rather than on the thread that delivered them.
 */
package ai.jalbevan.passiosdk

import ai.jalbevan.passiosdk.passiofood.data.model.JalbevanAdvisorFoodInfo

internal class AdvisorResultCallback(
    private val outer: JalbevanSDKImpl,
    private val callback: (List<JalbevanAdvisorFoodInfo>) -> Unit
): (List<JalbevanAdvisorFoodInfo>) -> Unit {
    override fun invoke(result: List<JalbevanAdvisorFoodInfo>) {
        outer.mainExecutor.execute {
            callback(result)
        }
    }
}
