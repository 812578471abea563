package ai.jalbevan.passiosdk.passiofood

import ai.jalbevan.passiosdk.passiofood.nutritionfacts.JalbevanNutritionFacts

/**
 * rawText is non-nullable, so it is delivered even when nutritionFacts is null.
 */
interface NutritionFactsRecognitionListener {
    /**
     * Returns [JalbevanNutritionFacts] along with the recognized text.
     * @param nutritionFacts [JalbevanNutritionFacts] or null if no nutrition facts were recognized.
     * @param rawText The recognized text.
     */
    fun onRecognitionResult(nutritionFacts: JalbevanNutritionFacts?, rawText: String)
}
