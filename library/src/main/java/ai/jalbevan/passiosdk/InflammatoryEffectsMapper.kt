/*
 * Turns a search response into a flat list of inflammatory effect entries and hands it to the
 * callback. A null response yields null; otherwise every ingredient group of the first result
 * contributes those nutrient alternatives whose names appear in NutrientConstants, each paired
 * with its amount, unit and coefficient.
 */
package ai.jalbevan.passiosdk

import ai.jalbevan.passiosdk.passiofood.InflammatoryEffectData

internal class InflammatoryEffectsMapper(
    private val callback: (List<InflammatoryEffectData>?) -> Unit,
) : (JsonSearchResult?) -> Unit {
    override fun invoke(response: JsonSearchResult?) {
        if (response == null) {
            return callback(null)
        }
        // Only the first result is read; an empty results list matches nothing.
        val firstResult = response.results.value.firstOrNull() ?: return callback(emptyList())
        val list = ArrayList<InflammatoryEffectData>()
        for (group in firstResult.ingredients) {
            val alternatives = group.nutrients.value
            // A group whose nutrient list is null contributes nothing rather than failing.
            val groupEffects = if (alternatives == null) {
                null
            } else {
                val effects = ArrayList<InflammatoryEffectData>()
                for (alternative in alternatives) {
                    val nutrients = alternative.nutrients
                    val nutReal = nutrients?.shortName ?: ""
                    val nutSimple = nutrients?.name ?: ""

                    // Match on the primary nutrient name first, then on the secondary one
                    val data = (
                        NutrientConstants.nutrientNames.firstOrNull { it == nutReal }
                            ?: NutrientConstants.secondaryNutrientNames.firstOrNull { it == nutSimple }
                        )?.let { nutrient ->
                        InflammatoryEffectData(
                            group.name.value ?: "",
                            nutrient,
                            alternative.doubleValue ?: 0.0,
                            nutrients?.unit ?: "",
                            NutrientConstants.nutrientCoefficients[nutrient] ?: 0.0,
                        )
                    }
                    // Alternatives matching neither list are dropped.
                    data?.let {
                        effects.add(it)
                    }
                }
                effects
            }
            if (groupEffects != null) {
                list.addAll(groupEffects)
            }
        }
        callback(list)
    }
}
