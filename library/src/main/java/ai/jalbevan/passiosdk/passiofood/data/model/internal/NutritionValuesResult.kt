/*
 * Holds one set of nutrient amounts tied to a reference weight; every nutrient is nullable, so a
 * missing value stays distinct from zero.
 */
package ai.jalbevan.passiosdk.passiofood.data.model.internal

/**
 * Only referenceWeight has a default, 100, so callers must pass each nutrient, even as null;
 * equality and copy cover all thirty fields.
 */
data class NutritionValuesResult(
    val referenceWeight: Int =100,
    val cal: Double?,
    val fat: Double?,
    val satFat: Double?,
    val monoSatFat: Double?,
    val polySatFat: Double?,
    val cholesterol: Double?,
    val sodium: Double?,
    val carbs: Double?,
    val protein: Double?,
    val iron: Double?,
    val vitaminC: Double?,
    val vitaminA: Double?,
    val calcium: Double?,
    val potassium: Double?,
    val fiber: Double?,
    val transFat: Double?,
    val sugars: Double?,
    val alcohol: Double?,
    val sugarAdded: Double?,
    val vitaminD: Double?,
    val sugarAlcohol: Double?,
    val vitaminB12Added: Double?,
    val vitaminB12: Double?,
    val vitaminB6: Double?,
    val vitaminE: Double?,
    val vitaminEAdded: Double?,
    val magnesium: Double?,
    val phosphorus: Double?,
    val iodine: Double?
)
