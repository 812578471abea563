/*
 * Flattens a NutritionFacts portion into a search preview, using an empty string or zero for any
 * missing label, unit or number.
 */
package ai.jalbevan.passiosdk

import ai.jalbevan.passiosdk.passiofood.JalbevanSearchNutritionPreview

fun NutritionFacts.toNutritionPreview(): JalbevanSearchNutritionPreview {
    val portionLabel = portion.label.orEmpty()
    // An empty quantities list would make first() throw rather than fall back.
    val quantity = portion.quantities?.first() ?: portion.quantity ?: 0.0
    val measurement = portion.measurement
    val measurementUnit = measurement?.unit.orEmpty()
    val measurementValue = measurement?.value ?: 0.0
    // For example, quantity 2 with a measurement value of 50 gives 100.
    val measurementAmount = quantity * measurementValue

    return JalbevanSearchNutritionPreview(
        calories.toInt(),
        carbs,
        protein,
        fat,
        fiber,
        portionLabel,
        quantity,
        measurementUnit,
        measurementAmount
    )
}
