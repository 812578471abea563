/*
 * Ignores the nutrition facts and string it receives and returns Unit.
 */
package ai.jalbevan.passiosdk

import ai.jalbevan.passiosdk.passiofood.nutritionfacts.JalbevanNutritionFacts

/**
 * no op placeholder for callback
 */
object NoOpFactsCallback : (JalbevanNutritionFacts?, String) -> Unit {
    override fun invoke(p1: JalbevanNutritionFacts?, p2: String) = Unit
}
