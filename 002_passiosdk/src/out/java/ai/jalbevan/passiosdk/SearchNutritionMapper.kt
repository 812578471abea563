/*
 * Turns NutritionFacts into a search preview: calories go through toInt, missing names and units
 * become empty strings, and the preview weight is unit weight times quantity, so 100 at quantity 2
 * gives 200.
 */
package ai.jalbevan.passiosdk

import ai.jalbevan.passiosdk.passiofood.JalbevanSearchNutritionPreview

fun NutritionFacts.toPreview(): JalbevanSearchNutritionPreview {
    // The first listed quantity wins over the single quantity value
    val quantity = portion.quantities?.firstOrNull()?.let { it.toDouble() } ?: (portion.quantity ?: 0.0)
    return JalbevanSearchNutritionPreview(
        calories.toInt(),
        carbs,
        protein,
        fat,
        fiber,
        portion.name ?: "",
        quantity,
        portion.weight?.unit ?: "",
        (portion.weight?.value ?: 0.0) * quantity,
    )
}
