/*
 * Mutable holder of serving size and nutrient values, all null until set, with two checks on how
 * complete it is.
 */
package ai.jalbevan.passiosdk.passiofood.nutritionfacts

class JalbevanNutritionFacts {
    companion object {
        private val EMPTY = JalbevanNutritionFacts()

    }

    var servingSizeQuantity: Double? = null
    var servingSizeUnitName: String? = null
    var servingSize: String? = null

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
     * Readiness needs the quantity and the unit plus any one of calories, fat, carbs or protein;
     * for example, 100 "g" with only protein set is ready, and servingSize is ignored.
     */
    fun isReady(): Boolean =
        servingSizeQuantity != null && servingSizeUnitName != null && (calories != null || fat != null || carbs != null || protein != null)

    /**
     * This ignores servingSize and the sugar, trans fat, saturated fat and cholesterol fields, so
     * an object holding only sugars still counts as empty.
     */
    fun isEmpty(): Boolean =
        servingSizeQuantity == null && servingSizeUnitName == null && calories == null && fat == null && carbs == null && protein == null
}
