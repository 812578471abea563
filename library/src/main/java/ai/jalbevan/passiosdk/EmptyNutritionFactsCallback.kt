package ai.jalbevan.passiosdk

import ai.jalbevan.passiosdk.passiofood.nutritionfacts.JalbevanNutritionFacts

/// <summary>
/// Nutrition facts callback object that does nothing.
/// </summary>
internal object EmptyNutritionFactsCallback : (JalbevanNutritionFacts?, String) -> Unit {
    /**
     * Ignores both the facts, which may be null, and the name.
     */
    override fun invoke(facts: JalbevanNutritionFacts?, name: String) {
        // Do nothing
    }
}
