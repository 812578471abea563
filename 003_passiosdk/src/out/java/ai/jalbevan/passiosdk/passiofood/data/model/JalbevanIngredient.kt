package ai.jalbevan.passiosdk.passiofood.data.model

import ai.jalbevan.passiosdk.FoodItemJson
import ai.jalbevan.passiosdk.passiofood.data.measurement.Grams
import ai.jalbevan.passiosdk.passiofood.data.measurement.UnitMass
import androidx.annotation.Keep
import androidx.annotation.RestrictTo

/**
 * An ingredient of a food item.
 */
@Keep
data class JalbevanIngredient (
  /**
   * Jalbevan id of the ingredient.
   */
  val id: String,

  /** The server reference code */
  val refCode: String,

  /** Food element name */
  val name: String,

  /**
   * Used to display icon keys.
   */
  val iconId: String,

  /**
   * An amount of a single ingredient,
   * includes weight and available measurement units
   */
  val amount: JalbevanFoodAmount,

  /**
   * Reference nutrients defined per reference weight
   * (see [JalbevanNutrients.referenceWeight])
   */
  val referenceNutrients: JalbevanNutrients,

  /**
   * Metadata of the ingredient.
   */
  val metadata: JalbevanFoodMetadata,
) {
    /**
     *  Generate nutrients for a supplied weight.
     *  Returns the reference nutrients unchanged when the weight matches the reference weight.
     */
  @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
  fun nutrients(weight: UnitMass): JalbevanNutrients {
    // Weights are compared in grams, so the same mass given in another unit still returns the
    // reference object itself instead of a rescaled copy.
    return if (weight.gramsValue() == referenceNutrients.referenceWeight.gramsValue()) {
      referenceNutrients
    } else {
      JalbevanNutrients(referenceNutrients, weight)
    }
  }
  @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
  fun weight(): UnitMass {
    return amount.weight()
  }

  companion object {
    fun fromResponse(
      result: FoodItemJson,
      topLevelIcon: String
    ): JalbevanIngredient {
      val refCode = result.refCode ?: ""
      // Response nutrients are stored against a fixed 100 g reference weight, which
      // nutrients(weight) compares with; a missing list becomes empty.
      val referenceWeight = UnitMass(Grams, 100.0)
      val nutrients = JalbevanNutrients(
        referenceWeight,
        result.nutrients ?: listOf()
      )
      val amount = JalbevanFoodAmount.fromResponse(result.portions)
      val metadata = JalbevanFoodMetadata.fromSearchResult(result)

      // Missing id, name and refCode become empty strings; a missing icon falls back to the
      // caller's topLevelIcon.
      return JalbevanIngredient(
        id = result.id ?: "",
        refCode = refCode,
        name = result.name ?: "",
        iconId = result.iconId ?: topLevelIcon,
        amount = amount,
        referenceNutrients = nutrients,
        metadata = metadata,
      )
    }

  }
}
