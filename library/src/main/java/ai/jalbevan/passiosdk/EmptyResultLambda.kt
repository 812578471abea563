/*
 * Completes a search callback with two empty lists, so callers get a no-results outcome instead of
 * null.
 */
package ai.jalbevan.passiosdk

import ai.jalbevan.passiosdk.passiofood.JalbevanFoodDataInfo

internal class EmptyResultLambda(val callback: OnceBiCallback<List<JalbevanFoodDataInfo>, List<String>>) : () -> Unit {
    override fun invoke() {
        callback.invoke(emptyList(), emptyList())
    }
}
