/*
 * Checks that InflammatoryEffectsMapper keeps only known nutrients from a JSON search result, and
 * that the vitaminD key has the same weight in NutrientTables and NutrientData.
 */
package ai.jalbevan.passiosdk

import ai.jalbevan.passiosdk.passiofood.InflammatoryEffectData
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class InflammatoryEffectsMapperTest {

    @Test
    fun nutrientsMatchByShortOrFullNameAndOthersAreDropped() {
        var effects: List<InflammatoryEffectData>? = null
        // The mapper is built with the callback and invoked on the JsonSearchResult. Fat is
        // expected under its short name, zinc under its full name, and water is dropped.
        InflammatoryEffectsMapper { effects = it }(JsonSearchResult("""{"results":[{"ingredients":[
            {"name":"Salmon","nutrients":[
              {"amount":2.5,"nutrient":{"shortName":"fat","name":"Total lipid (fat)","unit":"g"}},
              {"amount":1,"nutrient":{"shortName":"zinc","name":"Zinc, Zn","unit":"mg"}},
              {"amount":3,"nutrient":{"shortName":"water","name":"Water","unit":"g"}}]}]}]}"""))
        val coefficients = NutrientConstants.nutrientCoefficients
        // The integer amount 1 arrives as 1.0, and each entry carries the coefficient stored under
        // the name it kept.
        assertEquals(listOf(
            InflammatoryEffectData("Salmon", "fat", 2.5, "g", coefficients["fat"]!!),
            InflammatoryEffectData("Salmon", "Zinc, Zn", 1.0, "mg", coefficients["Zinc, Zn"]!!)
        ), effects)
    }

    @Test
    fun vitaminDKeyFindsItsWeightInTheOtherTables() {
        // Exact double equality: both tables must hold the very same literal.
        assertEquals(-0.446, NutrientTables.nutrientWeights["vitaminD"])
        assertEquals(-0.446, NutrientData.nutrientCoefficients["vitaminD"])
    }
}
