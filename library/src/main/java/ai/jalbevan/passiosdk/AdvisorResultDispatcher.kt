package ai.jalbevan.passiosdk

import ai.jalbevan.passiosdk.passiofood.data.model.JalbevanAdvisorFoodInfo

/**
 * Simply forwards advisor results back to the caller by scheduling the
 * provided [callback] on the main executor.
 */
internal class AdvisorResultDispatcher(
  private val foodAdvisor: JalbevanSDKImpl,
  private val callback: (List<JalbevanAdvisorFoodInfo>) -> Unit
) : (List<JalbevanAdvisorFoodInfo>) -> Unit {
  override fun invoke(p1: List<JalbevanAdvisorFoodInfo>) {
    // The list passes through unchanged, even when empty. Only the thread changes.
    foodAdvisor.mainExecutor.execute {
      callback(p1)
    }
  }
}
