/*
 * Stateless no-op callback that accepts optional nutrition facts and a string and does nothing
 * with either.
 */
package ai.jalbevan.passiosdk

import ai.jalbevan.passiosdk.passiofood.nutritionfacts.JalbevanNutritionFacts

object NutritionFactsCallback : (JalbevanNutritionFacts?, String) -> Unit {
    override fun invoke(p0: JalbevanNutritionFacts?, p1: String) {
        // Intentionally ignores the result.
    }
}
