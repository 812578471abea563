/*
 * Converts an optional food item into a list for advisor callbacks. Null gives an empty list.
 * Otherwise the list holds one JalbevanAdvisorFoodInfo, tagged NUTRITION_FACTS and built from the
 * item.
 */
package ai.jalbevan.passiosdk

import ai.jalbevan.passiosdk.passiofood.data.model.JalbevanAdvisorFoodInfo
import ai.jalbevan.passiosdk.passiofood.data.model.JalbevanFoodItem
import ai.jalbevan.passiosdk.passiofood.data.model.JalbevanFoodResultType

internal class FoodItemToAdvisorLambda(private val callback: (List<JalbevanAdvisorFoodInfo>) -> Unit) : (JalbevanFoodItem?) -> Unit {
    override fun invoke(foodItem: JalbevanFoodItem?) {
        if (foodItem == null) {
            callback(emptyList())
        } else {
            // The amount text joins quantity and unit with a space. The barcode comes from the
            // first ingredient, so the item needs at least one ingredient or this line throws.
            callback(listOf(JalbevanAdvisorFoodInfo(
                foodItem.name,
                "${foodItem.amount.selectedQuantity} ${foodItem.amount.selectedUnit}",
                foodItem.ingredientWeight().gramsValue(),
                null,
                foodItem,
                foodItem.ingredients[0].metadata.barcode,
                JalbevanFoodResultType.NUTRITION_FACTS
            )))
        }
    }

}
