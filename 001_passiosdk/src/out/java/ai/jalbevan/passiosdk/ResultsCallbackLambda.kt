/*
 * When run, passes the mapped food list and the response's items to the callback;
 * FoodSearchCallback posts it via runOnMainExecutor.
 */
package ai.jalbevan.passiosdk

import ai.jalbevan.passiosdk.passiofood.JalbevanFoodDataInfo

internal class ResultsCallbackLambda(private val callback: OnceBiCallback<List<JalbevanFoodDataInfo>, List<String>>, private val list: ArrayList<JalbevanFoodDataInfo>, private val results: ResultsJsonObject) : () -> Unit {
    override fun invoke() {
        callback(list, results.items.value)
    }
}
