/*
 * Extracts nutrition-label values from ML Kit OCR text into a JalbevanNutritionFacts.
 * parseNutritionFacts walks every recognized line and fuzzily matches it against keyword lists
 * with findKeywordMatch and levenshteinDistance. For a matching line it rebuilds the visual row
 * the line sits in with findLinesInSameRow and joinLineTexts, then reads a number after the
 * matched label with extractNumberAfterLabel. The keyword set is chosen once per call by a first
 * pass that must finish before the main pass starts. Later matches overwrite earlier ones, and
 * only the unit alias lists live beyond a single call.
 */
package ai.jalbevan.passiosdk

import ai.jalbevan.passiosdk.passiofood.nutritionfacts.JalbevanNutritionFacts
import com.google.mlkit.vision.text.Text
import java.util.Locale
import java.util.regex.Pattern
import kotlin.math.max
import kotlin.math.min

internal class NutritionLabelParser {

    /**
     * Joined with | into a regex alternation by extractNumberAfterLabel, so each entry is read as
     * regex syntax, not as literal text.
     */
    @JvmField
    val gramUnitAliases = listOf("g", "9", "o") // common OCR errors (g, 9, o representing g)
    @JvmField
    val milligramUnitAliases = listOf("mg", "mng")

    init {
        listOf('g', 'o', 's')
    }

    /**
     * Holds the serving text that comes before the parentheses, the number read from inside them,
     * and whatever follows that number's last digit as the unit. Quantity and unit are null when
     * only the fallback pattern matched.
     */
    private data class OCRServingSize(val size: String, val nominalQuantity: Double?, val nominalUnit: String?)

    fun parseNutritionFacts(text: Text): JalbevanNutritionFacts? {
        var f: JalbevanNutritionFacts? = JalbevanNutritionFacts()
        var nutrientLabelKeywords: NutrientLabelKeywords = DefaultNutrientLabelKeywords()
        val lists = NutritionKeywordLists()

        // First pass to check for 'nutritional info' and use detailed list
        blocks@ for (block in text.textBlocks) {
            for (line in block.lines) {
                // check for keyword that indicates detailed nutritional info is available to use different list of keywords
                if (NutritionKeywordLists.nutritionLabel.contains(line.text.lowercase())) {
                    nutrientLabelKeywords = lists
                    break@blocks
                }
            }
        }
        val facts = f!!
        for (block in text.textBlocks) {
            if (block == null) continue
            for (line in block.lines) {
                if (line == null) continue
                // Calories and carbs are tried on every line before any branch can continue, so a
                // serving-size or sugar line still feeds them. The elvis keeps the previous value,
                // so the last matching line wins.
                facts.calories = parseNutrientValue(
                    nutrientLabelKeywords.caloriesKeywords, line, text, null, emptyList()
                ) ?: facts.calories

                facts.carbs = parseNutrientValue(
                    nutrientLabelKeywords.carbKeywords, line, text, gramUnitAliases, emptyList()
                ) ?: facts.carbs

                val servingSizeMatch = findKeywordMatch(line.text, nutrientLabelKeywords.servingSizeKeywords)
                if (servingSizeMatch.first) {
                    // Handle serving size.
                    val fullTextRow = joinLineTexts(findLinesInSameRow(line, text))
                    // The label is the lowercased OCR substring that matched, not the keyword
                    // itself, so quoting it finds that same spelling in the joined row.
                    val label = Pattern.quote(servingSizeMatch.second)

                    // Format servingSize: Capture everything up to first (
                    val matcher = Pattern
                        .compile("($label)([^(]+)\\(([^)]+)\\)")
                        .matcher(fullTextRow.lowercase(Locale.getDefault()))
                    val servingSize: OCRServingSize? = if (matcher.find()) {
                        run {
                            val servingSize = matcher.group(2)?.trim() ?: return@run null

                            // Format nominal size: Capture weight contained in ()
                            val nominalSize = matcher.group(3)?.trim()?.removePrefix("(") ?: return@run null
                            val size = nominalSize.indexOfFirst { it.isDigit() }.takeIf { it != -1 } ?: return@run null
                            val end = nominalSize.indexOfLast { it.isDigit() }.takeIf { it != -1 }?.plus(1) ?: return@run null

                            // Convert the weight number into a Double. Capture the unit.
                            OCRServingSize(
                                servingSize,
                                nominalSize.substring(size, end).toDoubleOrNull(),
                                nominalSize.substring(end))
                        }
                    } else {
                        // Try to capture the serving size without an explained weight.
                        // Send the entire serving size with the hopes that it will be found.
                        Pattern.compile("$label(\\s\\d*\\s.+)")
                            .matcher(fullTextRow.lowercase(Locale.getDefault()))
                            .takeIf { it.find() }
                            ?.let { fallbackMatcher -> OCRServingSize(fallbackMatcher.group(1)!!.trim(), null, null) }
                    }

                    servingSize?.let {
                        // Send these values to the nutrition facts.
                        facts.servingSize = it.size.trim()
                        facts.servingSizeQuantity = it.nominalQuantity
                        facts.servingSizeUnitName = it.nominalUnit?.trim()
                    }
                    // Continuing skips fat, protein and every later check for a serving-size line.
                    continue
                }

                // Lines whose lowercased text literally contains a saturated-fat or trans-fat
                // keyword are excluded, so those rows cannot overwrite total fat; they reach the
                // dedicated checks below.
                facts.fat = parseNutrientValue(
                    nutrientLabelKeywords.fatKeywords, line, text, gramUnitAliases, nutrientLabelKeywords.saturatedFatKeywords + nutrientLabelKeywords.transFatKeywords
                ) ?: facts.fat

                facts.protein = parseNutrientValue(
                    nutrientLabelKeywords.proteinKeywords, line, text, gramUnitAliases, emptyList()
                ) ?: facts.protein

                // From here the checks are exclusive: the first match handles the line and
                // continues, so a sugar line is never tested for saturated fat, trans fat or
                // cholesterol.
                val sugarMatch = findKeywordMatch(line.text, nutrientLabelKeywords.sugarKeywords)
                if (sugarMatch.first) {
                    extractNumberAfterLabel(joinLineTexts(findLinesInSameRow(line, text)), sugarMatch.second, gramUnitAliases)
                        ?.let { facts.sugars = it }
                    continue
                }

                val sugarAlcoholMatch = findKeywordMatch(line.text, nutrientLabelKeywords.sugarAlcoholKeywords)
                if (sugarAlcoholMatch.first) {
                    extractNumberAfterLabel(joinLineTexts(findLinesInSameRow(line, text)), sugarAlcoholMatch.second, gramUnitAliases)
                        ?.let { facts.sugarAlcohol = it }
                    continue
                }

                val saturatedFatMatch = findKeywordMatch(line.text, nutrientLabelKeywords.saturatedFatKeywords)
                if (saturatedFatMatch.first) {
                    extractNumberAfterLabel(joinLineTexts(findLinesInSameRow(line, text)), saturatedFatMatch.second, gramUnitAliases)
                        ?.let { facts.saturatedFat = it }
                    continue
                }

                val transFatMatch = findKeywordMatch(line.text, nutrientLabelKeywords.transFatKeywords)
                if (transFatMatch.first) {
                    extractNumberAfterLabel(joinLineTexts(findLinesInSameRow(line, text)), transFatMatch.second, gramUnitAliases)
                        ?.let { facts.transFat = it }
                    continue
                }

                val cholesterolMatch = findKeywordMatch(line.text, nutrientLabelKeywords.cholesterolKeywords)
                if (!cholesterolMatch.first) continue
                // Uses milligram aliases, so "cholesterol 10mg" gives 10.0, while a value followed
                // by "g" alone does not match.
                extractNumberAfterLabel(joinLineTexts(findLinesInSameRow(line, text)), cholesterolMatch.second, milligramUnitAliases)
                    ?.let { facts.cholesterol = it }
            }
        }
        f = facts
        return if (!f.isEmpty()) f else null
    }

    /**
     * Returns null when no keyword fuzzily matches or when a negative keyword appears as a plain
     * substring of the lowercased line. Otherwise it reads the value from the whole visual row, so
     * a number recognized as a separate line to the right can still be found.
     */
    private fun parseNutrientValue(
        keywords: List<String>,
        line: Text.Line,
        text: Text,
        possibleUnits: List<String>?,
        negativeKeywords: List<String>
    ): Double? {
        findKeywordMatch(line.text, keywords).takeIf { it.first }?.let { keyword ->
            val lowerCaseLineText = line.text.lowercase(Locale.getDefault())
            if (negativeKeywords.any { lowerCaseLineText.contains(it) }) {
                return null
            }
            val fullTextRow = joinLineTexts(findLinesInSameRow(line, text))
            return extractNumberAfterLabel(fullTextRow, keyword.second, possibleUnits)
        }
        return null
    }

    /**
     * Orders lines left to right by their box's left edge and joins them with single spaces,
     * dropping the trailing one. An empty list yields an empty string.
     */
    private fun joinLineTexts(lines: List<Text.Line>): String = StringBuilder().apply {
        lines.sortedBy { it.boundingBox!!.left }.forEach { append(it.text).append(' ') }
    }.dropLast(1).toString()

    private fun findLinesInSameRow(line: Text.Line, visionText: Text): List<Text.Line> {
        line.boundingBox?.let { lineBoundingBox ->
            val rowLines = mutableListOf(line)
            val rowCenter = lineBoundingBox.top + (lineBoundingBox.bottom - lineBoundingBox.top) / 2
            val lineHeight = line.boundingBox!!.height()

            for (block in visionText.textBlocks) {
                block?.lines?.forEach { blockLine ->
                    if (line.boundingBox == blockLine.boundingBox) return@forEach
                    blockLine.boundingBox?.let {
                        if (it.top < rowCenter && it.bottom > rowCenter) {
                            val blockLineHeight = blockLine.boundingBox!!.height()
                            when {
                                lineHeight > blockLineHeight -> if (blockLineHeight.toDouble() / lineHeight < 0.5) return@forEach
                                else -> if (lineHeight.toDouble() / blockLineHeight < 0.5) return@forEach
                            }
                            rowLines += blockLine
                        }
                    }
                }
            }
            return rowLines.sortedBy { it.boundingBox!!.right }
        }
        return emptyList()
    }

    /**
     * Slides a window of the keyword's length across the line and returns the first window,
     * lowercased, that lies within the allowed edit distance. Keywords are tried in list order,
     * and the first hit wins. Keywords under five characters must match exactly, those of 5 to 19
     * characters allow one edit, and 20 to 29 allow two. For "protein" and line "Protcin 5g",
     * window "protcin" is one edit away, giving (true, "protcin"). No match gives (false, "").
     */
    private fun findKeywordMatch(line: String, keywords: List<String>): Pair<Boolean, String> {
        keywords.forEach { keyword ->
            if (line.length < keyword.length) return@forEach
            val maxDistance = if (keyword.length < 5) 0 else max(keyword.length / 10, 1)
            // When the line is exactly the keyword's length, this comparison covers the only
            // window, so a miss moves straight to the next keyword.
            if (line.length == keyword.length) {
                if (levenshteinDistance(keyword.lowercase(Locale.getDefault()), line.lowercase(Locale.getDefault())) <= maxDistance) {
                    return Pair(true, line.lowercase(Locale.getDefault()))
                } else {
                    return@forEach
                }
            }
            (0..line.length - keyword.length).forEach { index ->
                if (levenshteinDistance(keyword.lowercase(Locale.getDefault()), line.substring(index, index + keyword.length).lowercase(Locale.getDefault())) <= maxDistance) {
                    return Pair(true, line.substring(index, index + keyword.length).lowercase(Locale.getDefault()))
                }
            }
        }
        return Pair(false, "")
    }

    /**
     * Keeps two rows of the edit-distance table. dp[j] holds the distance from the first i-1
     * characters of s1 to the first j characters of s2, and each cell takes the cheapest of
     * insertion, deletion or substitution. An empty s1 skips the loop and returns s2's length.
     */
    private fun levenshteinDistance(s1: String, s2: String): Int {
        val n = s2.length
        var dp = IntArray(n + 1) { it }

        for (i in 1..s1.length) {
            val newDp = IntArray(n + 1) { 0 }
            newDp[0] = i

            for (j in 1..n) {
                val insert = dp[j] + 1
                val delete = newDp[j - 1] + 1
                val replace = dp[j - 1] + if (s1[i - 1] == s2[j - 1]) 0 else 1

                newDp[j] = min(min(insert, delete), replace)
            }

            dp = newDp
        }

        return dp[n]
    }

    private fun extractNumberAfterLabel(text: String, label: String, possibleUnits: List<String>?): Double? {
        // The label comes from OCR text, so it is matched literally
        val quotedLabel = Pattern.quote(label)
        if (possibleUnits == null) {
            // Without units only an integer is read: the rest of the label token is skipped, then
            // digits after optional whitespace, so "calories 230" gives 230.0.
            val pattern = Pattern.compile("$quotedLabel(\\S*)\\s*(\\d+)")
            val matcher = pattern.matcher(text.lowercase(Locale.getDefault()))
            val group: String = if (matcher.find()) matcher.group(2)!! else return null
            return group.toDouble()
        } else {
            // reduce throws on an empty list, so callers must pass either null or at least one
            // unit.
            val options = possibleUnits.reduce { acc, string -> "$acc|$string" }
            val unitPattern = "($options)"
            val pattern = Pattern.compile("$quotedLabel(\\S*)(\\s*)(\\d*\\.?\\d*)\\s*$unitPattern")
            val matcher = pattern.matcher(text.lowercase(Locale.getDefault()))
            if (!matcher.find()) return null
            val group = matcher.group(3) ?: return null
            if (matcher.group(4) == null) return null
            return group.toDoubleOrNull()
        }
    }
}
