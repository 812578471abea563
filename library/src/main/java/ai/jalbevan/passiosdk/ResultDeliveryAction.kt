/*
 * Pairs a callback with its results so the call can be queued and run later, for example on the
 * main executor.
 */
package ai.jalbevan.passiosdk

import ai.jalbevan.passiosdk.passiofood.JalbevanFoodDataInfo

internal class ResultDeliveryAction(
    val callback: (ArrayList<JalbevanFoodDataInfo>) -> Unit,
    val results: ArrayList<JalbevanFoodDataInfo>
) : Function0<Unit> {
    override fun invoke() {
        callback(results)
    }
}
