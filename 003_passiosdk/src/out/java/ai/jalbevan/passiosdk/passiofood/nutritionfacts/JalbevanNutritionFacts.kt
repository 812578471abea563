/*
 * Mutable holder for per-serving nutrition values, with every field nullable so that unknown
 * values stay null. isReady requires the serving quantity and unit name plus at least one of
 * calories, fat, carbs or protein. isEmpty is true only when the serving quantity, the unit name
 * and those four core values are all null. Neither check looks at servingSize, sugars or the other
 * secondary fields.
 */
package ai.jalbevan.passiosdk.passiofood.nutritionfacts

class JalbevanNutritionFacts {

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

    fun isReady(): Boolean = when {
            servingSizeQuantity == null -> false
            servingSizeUnitName == null -> false
            calories == null && fat == null && carbs == null && protein == null -> false
            else -> true
        }

    fun isEmpty(): Boolean{
        if (servingSizeQuantity != null) return false
        if (servingSizeUnitName != null) return false
        if (calories != null) return false
        if (fat != null) return false
        if (carbs != null) return false
        if (protein != null) return false
        return true
    }

    companion object {
        val EMPTY = JalbevanNutritionFacts()
    }
}
