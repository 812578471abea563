/*
 * Mutable holder of optional nutrient and portion values, with two checks over a subset of them:
 * isReady and isEmpty look only at weight and the four main macros (calories, fat, carbs,
 * protein).
 */
package ai.jalbevan.passiosdk.passiofood.nutritionfacts

@Suppress("unused")
class JalbevanNutritionFacts {
    var weightQuantity: Double? = null
    var weightUnit: String? = null
    var servingQuantity: Double? = null
    var servingUnit: String? = null
    var calories: Double? = null
    var fat: Double? = null
    var carbs: Double? = null
    var protein: Double? = null
    var sugars: Double? = null
    var sugarAlcohol: Double? = null
    var transFat: Double? = null
    var saturatedFat: Double? = null
    var cholesterol: Double? = null

    /**
     * Needs weight quantity and unit plus at least one macro. For example, weight 100 g with only
     * sugars set is neither ready nor empty.
     */
    val isReady: Boolean
        get() = weightQuantity != null && weightUnit != null &&
                ((calories != null || fat != null || carbs != null || protein != null))

    val isEmpty: Boolean
        get() = weightQuantity == null &&
                weightUnit == null &&
                calories == null &&
                fat == null &&
                carbs == null &&
                protein == null

    @Suppress("MemberVisibilityCanBePrivate")
    companion object {
        val EMPTY = JalbevanNutritionFacts()
    }
}
