/*
 * Wraps a two-argument callback as a no-argument function that, when run, passes it two empty
 * lists.
 */
package ai.jalbevan.passiosdk

class FoodListCallbackInvoker(private val callback: OnceBiCallback<List<JalbevanFoodBaseData>, List<JalbevanServingSize>>) :
    () -> Unit {

    override fun invoke() {
        this@FoodListCallbackInvoker.callback.invoke(
            emptyList(),
            emptyList()
        )
    }
}
