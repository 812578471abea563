package ai.jalbevan.passiosdk.passiofood.data.model

import ai.jalbevan.passiosdk.JsonFoodItem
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
    /**
     * Exact gram comparison: an equal weight returns the reference object itself, while any other
     * weight builds a new JalbevanNutrients from it.
     */
    fun nutrients(weight: UnitMass): JalbevanNutrients {
        return if (weight.gramsValue() == referenceNutrients.referenceWeight.gramsValue()) {
            referenceNutrients
        } else JalbevanNutrients(
            referenceNutrients, weight
        )
    }

    fun weight(): UnitMass {
        return amount.weight()
    }

    companion object {
        internal fun fromResponse(result: JsonFoodItem, topLevelIcon: String): JalbevanIngredient {
            val refCode = result.refCode.value ?: ""
            // Reference nutrients are always based on 100 g, and a null list becomes empty.
            val referenceNutrients = JalbevanNutrients(
                UnitMass(Grams, 100.0),
                result.nutrients.value ?: emptyList()
            )

            val amount = JalbevanFoodAmount.fromResponse(result.portions.value)
            val metadata = JalbevanFoodMetadata.fromResponse(result)
            // A null iconId falls back to the caller's top-level icon, while other null strings
            // become empty.
            val iconId = result.iconId.value ?: topLevelIcon

            return JalbevanIngredient(
                id = result.id.value ?: "",
                refCode = refCode,
                name = result.name.value ?: "",
                iconId = iconId,
                amount = amount,
                referenceNutrients = referenceNutrients,
                metadata = metadata
            )
        }
    }
}
