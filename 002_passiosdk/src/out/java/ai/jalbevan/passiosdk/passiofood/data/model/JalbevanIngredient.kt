/*
 * Models one ingredient whose reference nutrients are held for 100 g, with the nutrients for any
 * other mass built from that reference on request. fromResponse turns a FoodItemJson3 into this
 * model and fills a missing id or name with an empty string.
 */
package ai.jalbevan.passiosdk.passiofood.data.model

import ai.jalbevan.passiosdk.FoodItemJson3
import ai.jalbevan.passiosdk.passiofood.data.measurement.Grams
import ai.jalbevan.passiosdk.passiofood.data.measurement.UnitMass

data class JalbevanIngredient(
    val id: String,
    val refCode: String,
    val name: String,
    val iconId: String,
    val amount: JalbevanFoodAmount,
    val referenceNutrients: JalbevanNutrients,
    val metadata: JalbevanFoodMetadata
) {

    fun nutrients(weight: UnitMass): JalbevanNutrients {
        // Exact Double comparison in grams, so 100 g requested against the 100 g reference returns
        // the same instance; any other weight builds a new JalbevanNutrients from the reference.
        return if (weight.gramsValue() == referenceNutrients.referenceWeight.gramsValue()) {
            referenceNutrients
        } else {
            JalbevanNutrients(reference = referenceNutrients, weight = weight)
        }
    }

    fun weight(): UnitMass {
        // The amount supplies this weight, so it can differ from the 100 g reference used for
        // nutrients.
        return amount.weight()
    }

    companion object {
        fun fromResponse(result: FoodItemJson3, topLevelIcon: String): JalbevanIngredient {
            val refCode = result.refCode ?: ""
            // The reference is fixed at 100 g whatever portions the response lists, so nutrients()
            // returns the stored instance only for a 100 g request.
            val mass = UnitMass(Grams, 100.0)
            // Missing nutrient data becomes an empty list, so the reference object is still built.
            val nutrients = JalbevanNutrients(weights = mass, nutrients = result.nutrients ?: emptyList())
            val amount = JalbevanFoodAmount.fromResponse(amountInfo = result.portions)
            val metadata = JalbevanFoodMetadata.fromSearchResult(result = result)
            // The item's own icon is used when present; the caller's topLevelIcon is only the
            // fallback.
            val iconId = result.iconId ?: topLevelIcon
            return JalbevanIngredient(
                id = result.foodId ?: "",
                refCode = refCode,
                name = result.name ?: "",
                iconId = iconId,
                amount = amount,
                referenceNutrients = nutrients,
                metadata = metadata
            )
        }
    }
}
