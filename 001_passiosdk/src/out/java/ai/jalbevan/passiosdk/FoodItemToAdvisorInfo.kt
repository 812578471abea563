/*
 * Wraps a single food item in a one-element list of advisor food info, tagged as nutrition facts,
 * and passes it to the callback. A null item yields an empty list instead.
 */
package ai.jalbevan.passiosdk

import ai.jalbevan.passiosdk.passiofood.data.model.JalbevanAdvisorFoodInfo
import ai.jalbevan.passiosdk.passiofood.data.model.JalbevanFoodItem
import ai.jalbevan.passiosdk.passiofood.data.model.JalbevanFoodResultType

internal class FoodItemToAdvisorInfo(
    private val callback: Function1<Any?, Unit>
) : Function1<Any?, Unit> {

    override operator fun invoke(result: Any?) {
        val foodItem = result as JalbevanFoodItem?

        if (foodItem == null) {
            callback(emptyList<Any?>())
        } else {
            val advisorInfo = JalbevanAdvisorFoodInfo(
                foodItem.name,
                "${foodItem.amount.selectedQuantity} ${foodItem.amount.selectedUnit}",
                foodItem.ingredientWeight().gramsValue(),
                null,
                foodItem,
                foodItem.ingredients[0].metadata.barcode,
                JalbevanFoodResultType.NUTRITION_FACTS,
                null,
                null
            )
            callback(listOf(advisorInfo))
        }
    }
}
