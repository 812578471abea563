/*
 * Feeds hand-built ML Kit text to NutritionLabelParser.extractNutritionFacts and checks the
 * serving and nutrient values it parses. Lines that share a top lie on one row, which lets a label
 * be paired with a value that stands in a separate line on that row. The tests cover an English
 * label, a French label and alias matching that depends on line length.
 */
package ai.jalbevan.passiosdk

import android.graphics.Rect
import com.google.mlkit.vision.text.Text
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class NutritionLabelParserTest {

    /**
     * Each box runs from top to top + 20, and rows in these tests are 30 px apart, so neighbouring
     * rows never overlap.
     */
    private fun line(text: String, left: Int, top: Int, right: Int) = Text.Line(text, Rect(left, top, right, top + 20))

    @Test
    fun labelLinesGiveServingAndNutrientsWithValuesFromTheSameRow() {
        val lines = listOf(
            line("Serving size 1 cup (240g)", 10, 10, 300),
            line("Calories", 10, 40, 110),
            line("250", 250, 40, 290),
            line("Total Fat 12g", 10, 70, 200),
            line("Saturated Fat 3g", 20, 100, 220),
            line("Protein 5g", 10, 130, 150),
        )
        // One text block holds every line, and the full text is the lines joined by newlines.
        val text = Text(lines.joinToString("\n") { it.text }, listOf(Text.TextBlock(lines)))

        val facts = NutritionLabelParser().extractNutritionFacts(text)!!

        // "1 cup (240g)" splits into a serving of 1 cup and a weight of 240 g.
        assertEquals(1.0, facts.servingQuantity!!, 0.0)
        assertEquals("cup", facts.servingUnit)
        assertEquals(240.0, facts.weightQuantity!!, 0.0)
        assertEquals("g", facts.weightUnit)
        // The value stands in its own column on the calories row.
        assertEquals(250.0, facts.calories!!, 0.0)
        // "Saturated Fat" does not count as fat.
        assertEquals(12.0, facts.fat!!, 0.0)
        assertEquals(3.0, facts.saturatedFat!!, 0.0)
        assertEquals(5.0, facts.protein!!, 0.0)
    }

    @Test
    fun frenchLabelReadsAnAliasThatEndsItsLine() {
        val lines = listOf(
            line("Valeur nutritive", 10, 10, 260),
            line("Lipides 8 g", 10, 40, 260),
            line("Glucides 20 g", 10, 70, 260),
            line("dont sucres", 10, 100, 260),
            line("12 g", 310, 100, 560),
        )
        val text = Text(lines.joinToString("\n") { it.text }, listOf(Text.TextBlock(lines)))

        // The "12 g" line has the same top (100) as "dont sucres", so the sugars value is read
        // from that separate line on the same row.
        val facts = NutritionLabelParser().extractNutritionFacts(text)!!

        // "Lipides 8 g" and "Glucides 20 g" carry their values on the same line as the alias.
        assertEquals(8.0, facts.fat!!, 0.0)
        assertEquals(20.0, facts.carbs!!, 0.0)
        // "sucres" ends its line: the last window of the line is compared too.
        assertEquals(12.0, facts.sugars!!, 0.0)
    }

    @Test
    fun aLineAsLongAsTheFirstAliasStillMatchesALaterOne() {
        // "Fat 12.5g" has the length of "total fat", yet it is the alias "fat" that it reads.
        val lines = listOf(line("Fat 12.5g", 10, 10, 200))
        val text = Text(lines.joinToString("\n") { it.text }, listOf(Text.TextBlock(lines)))

        // The safe call makes a null result fail as a mismatch against 12.5 rather than as a
        // NullPointerException.
        assertEquals(12.5, NutritionLabelParser().extractNutritionFacts(text)?.fat)
    }
}
