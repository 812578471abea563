/*
 * Reads ML Kit text recognition output from a nutrition label and fills a JalbevanNutritionFacts
 * with calories, carbs, fat, protein, sugars, sugar alcohols, saturated fat, trans fat,
 * cholesterol and serving size. extractNutritionFacts first picks English or French alias lists,
 * then walks every recognised line and fuzzy-matches nutrient names with matchKeyword, which
 * scores text by Levenshtein edit distance. For each hit it gathers the lines on the same visual
 * row with findSameRowLines, joins them into one string and pulls the number out with a regular
 * expression built around the matched text. Serving sizes go through parseDefaultServing, which
 * splits quantity from unit and reads mixed numbers and fractions through parseMixedNumber and
 * parseFraction. All helpers are companion functions that keep no state between calls.
 */
package ai.jalbevan.passiosdk

import ai.jalbevan.passiosdk.passiofood.nutritionfacts.JalbevanNutritionFacts
import com.google.mlkit.vision.text.Text
import java.util.Locale
import java.util.regex.Pattern
import kotlin.math.max

class NutritionLabelParser {
    /**
     * Accepted gram spellings, joined into the unit alternation in parseNutrientValue; because "9"
     * counts as a unit, "fat 89" parses as 8.0 with unit "9" after the number group backtracks.
     */
    private val gramUnits = listOf("g", "9", "o")
    /**
     * Milligram spellings, used only for cholesterol.
     */
    private val milligramUnits = listOf("mg", "mng")
    private val unitCharacters = listOf('g', 'o', 's')

    /**
     * Returns null when nothing was recognised; otherwise each field holds the value from the last
     * line that produced one, because later matches overwrite earlier ones.
     */
    fun extractNutritionFacts(text: Text): JalbevanNutritionFacts? {
        var nutritionFacts: JalbevanNutritionFacts? = null

        // Extract nutrient information
        var jalbevanNutritionFacts = JalbevanNutritionFacts()

        // English is the default; the French aliases replace it only if some line, once
        // lowercased, equals "valeur nutritive" exactly, so a line with any extra text does not
        // switch the language.
        var nutrientNames: NutrientAliases = EnglishNutrientAliases()
        val frenchNames: NutrientAliases = FrenchNutrientAliases()
        outer@ for (block in text.textBlocks) {
            for (line in block.lines) {
                if (listOf("valeur nutritive").contains(line.text.lowercase())) {
                    nutrientNames = frenchNames
                    // Leaves both loops at the first French heading found.
                    break@outer
                }
            }
        }

        // Every line is tested against the nutrients in a fixed order; a serving, sugar, sugar
        // alcohol, saturated fat, trans fat or cholesterol name match ends work on that line
        // through continue, even when no value parsed, so later checks never see it.
        for (block in text.textBlocks) {
            for (line in block.lines) {

                // Calories
                val calories = findNutrientValue(nutrientNames.calorieNames(), line, text, null, listOf())
                // Calories pass no unit list, so only a run of digits after the name is taken;
                // calories and carbs are read before the serving check, so a serving line can
                // still set them.
                if (calories != null) jalbevanNutritionFacts.calories = calories

                // Carbohydrates
                val carbs = findNutrientValue(nutrientNames.carbNames(), line, text, gramUnits, listOf())
                if (carbs != null) jalbevanNutritionFacts.carbs = carbs

                // Serving
                val defaultServingMatch = findDefaultServing(line, nutrientNames.servingSizeNames())
                if (defaultServingMatch.first) {
                    // The serving parser needs the whole row, since quantity, unit and bracketed
                    // weight often sit in separate OCR lines.
                    val serving = parseDefaultServing(findSameRowLines(line, text), defaultServingMatch.second)
                    if (serving != null) {
                        jalbevanNutritionFacts.servingQuantity = serving.servingQuantity
                        jalbevanNutritionFacts.servingUnit = serving.servingUnit
                        jalbevanNutritionFacts.weightQuantity = serving.weightQuantity
                        // The weight unit is the raw text after the last digit, which keeps its
                        // leading space, hence the trim here.
                        jalbevanNutritionFacts.weightUnit = serving.weightUnit?.trim()
                    }
                    continue
                }

                // Fat
                val fat = findNutrientValue(nutrientNames.fatNames(), line, text, gramUnits, nutrientNames.saturatedFatNames() + nutrientNames.transFatNames())
                // Fat is skipped when the lowercased line contains any saturated or trans fat
                // alias, so "Saturated Fat 2g" cannot overwrite total fat; this test is plain
                // substring containment, not the fuzzy match.
                if (fat != null) jalbevanNutritionFacts.fat = fat

                // Protein
                val protein = findNutrientValue(nutrientNames.proteinNames(), line, text, gramUnits, listOf())
                if (protein != null) jalbevanNutritionFacts.protein = protein

                // Sugars
                val sugarsMatch = findSugars(line, nutrientNames.sugarNames())
                if (sugarsMatch.first) {
                    // sugarsMatch.second is the line's own matched text, not the alias, so the
                    // regex finds the name exactly as OCR read it.
                    val sugarValue = parseNutrientValue(joinLineTexts(findSameRowLines(line, text)), sugarsMatch.second, gramUnits)
                    if (sugarValue != null) jalbevanNutritionFacts.sugars = sugarValue
                    continue
                }

                // Sugar alcohols
                val sugarAlcoholMatch = findSugarAlcohols(line, nutrientNames.sugarAlcoholNames())
                if (sugarAlcoholMatch.first) {
                    val sugarAlcoholValue = parseNutrientValue(joinLineTexts(findSameRowLines(line, text)), sugarAlcoholMatch.second, gramUnits)
                    if (sugarAlcoholValue != null) jalbevanNutritionFacts.sugarAlcohol = sugarAlcoholValue
                    continue
                }

                // Saturated fat
                val saturatedFatMatch = findSaturatedFat(line, nutrientNames.saturatedFatNames())
                if (saturatedFatMatch.first) {
                    val saturatedFatValue = parseNutrientValue(joinLineTexts(findSameRowLines(line, text)), saturatedFatMatch.second, gramUnits)
                    if (saturatedFatValue != null) jalbevanNutritionFacts.saturatedFat = saturatedFatValue
                    continue
                }

                // Trans fat
                val transFatMatch = findTransFat(line, nutrientNames.transFatNames())
                if (transFatMatch.first) {
                    val transFatValue = parseNutrientValue(joinLineTexts(findSameRowLines(line, text)), transFatMatch.second, gramUnits)
                    if (transFatValue != null) jalbevanNutritionFacts.transFat = transFatValue
                    continue
                }

                // Cholesterol
                val cholesterolMatch = findCholesterol(line, nutrientNames.cholesterolNames())
                if (cholesterolMatch.first) {
                    // Cholesterol is the only nutrient parsed against the milligram spellings.
                    val cholesterolValue = parseNutrientValue(joinLineTexts(findSameRowLines(line, text)), cholesterolMatch.second, milligramUnits)
                    if (cholesterolValue != null) jalbevanNutritionFacts.cholesterol = cholesterolValue
                    continue
                }
            }
        }

        // An object with nothing set is reported as null rather than as an empty result.
        if (!jalbevanNutritionFacts.isEmpty) {
            nutritionFacts = jalbevanNutritionFacts
        }

        return nutritionFacts
    }

    companion object {

        /**
         * Tries keywords in list order and, for each, every window of the line with the keyword's
         * length, returning the first window within the allowed edit distance; it returns that
         * window's lowercased text so callers can quote it against the lowercased row.
         */
        private fun matchKeyword(lineText: String, keywordMatches: List<String>): Pair<Boolean, String> {
            for (keywordMatch in keywordMatches) {
                // A line shorter than the keyword can never match it.
                if (lineText.length >= keywordMatch.length) {
                    // Tolerance is zero edits below 5 characters, one edit for 5 to 19 and two for
                    // 20 to 29; for "protein" (7) the window "proteln" has distance 1 and matches.
                    val plusOrMinus = if (keywordMatch.length < 5) {
                        0
                    } else {
                        max(keywordMatch.length / 10, 1)
                    }
                    if (lineText.length == keywordMatch.length) {
                        val levenshteinDistance = levenshteinDistance(keywordMatch.lowercase(Locale.getDefault()), lineText.lowercase(Locale.getDefault()))
                        if (levenshteinDistance <= plusOrMinus) {
                            return Pair(true, lineText.lowercase(Locale.getDefault()))
                        }
                        continue
                    } else {
                        for (i in 0..lineText.length - keywordMatch.length) {
                            val substring = lineText.substring(i, i + keywordMatch.length)
                            val levenshteinDistance = levenshteinDistance(keywordMatch.lowercase(Locale.getDefault()), substring.lowercase(Locale.getDefault()))
                            if (levenshteinDistance <= plusOrMinus) {
                                return Pair(true, substring.lowercase(Locale.getDefault()))
                            }
                        }
                    }
                }
            }

            // No keyword matched; callers only read the text when the flag is true.
            return Pair(false, "")
        }

        /**
         * Concatenates line texts in LineLeftComparator order with single spaces; an empty list
         * yields "".
         */
        private fun joinLineTexts(lines: List<Text.Line>): String {
            var text = ""
            for (line in lines.sortedWith(LineLeftComparator())) {
                text += line.text + ' '
            }
            // Drops the trailing space added after the last line.
            text = text.substringBeforeLast(" ")
            return text
        }

        /**
         * Collects the line plus every other line whose vertical span straddles this line's
         * midpoint and whose height is at least half that of the taller of the two.
         */
        private fun findSameRowLines(
            line: Text.Line,
            text: Text
        ): List<Text.Line> {
            // Without a box no row can be formed; the empty list joins to "" and every later parse
            // fails.
            if (line.boundingBox == null) {
                return listOf()
            }

            val sameRowLines: MutableList<Text.Line> = mutableListOf()
            sameRowLines.add(line)
            val lineTop = line.boundingBox!!.top
            val lineBottom = line.boundingBox!!.bottom
            // Integer midpoint: top 100 and bottom 121 give 110.
            val lineMidpoint = lineTop + ((lineBottom - lineTop) / 2)
            val lineHeight = line.boundingBox!!.height()
            for (block: Text.TextBlock in text.textBlocks) {
                for (other in block.lines) {
                    // quick short circuits
                    if (line.boundingBox == other.boundingBox || other.boundingBox == null) {
                        continue
                    }

                    // Strict bounds: for a midpoint of 110, a line spanning 105 to 125 is kept,
                    // while one spanning 110 to 130 is dropped.
                    if (other.boundingBox!!.top >= lineMidpoint || other.boundingBox!!.bottom <= lineMidpoint) {
                        continue
                    }

                    // Determine similarity to the line
                    val otherHeight = other.boundingBox!!.height()
                    // Smaller height over larger, so the ratio lies in (0, 1]; heights 8 and 20
                    // give 0.4 and the line is dropped.
                    val ratio = if (lineHeight > otherHeight) {
                        otherHeight.toDouble() / lineHeight
                    } else {
                        lineHeight.toDouble() / otherHeight
                    }

                    if (ratio < 0.5) {
                        // This line is not similar enough to pair with
                        continue
                    }

                    sameRowLines.add(other)
                }
            }

            return sameRowLines.sortedWith(RightEdgeComparator())
        }

        /**
         * Returns null on no keyword match, on an excluded line, or when no value parses from the
         * row text.
         */
        private fun findNutrientValue(
            keywordMatches: List<String>,
            line: Text.Line,
            text: Text,
            units: List<String>?,
            excludeIfLineContains: List<String>
        ): Double? {
            val lineText = line.text
            val (foundMatch, nutrientName) = matchKeyword(lineText, keywordMatches)
            if (!foundMatch) {
                return null
            }

            // Skip if the line contains any of the excluded strings
            for (exclusion in excludeIfLineContains) {
                // Only the line is lowercased, not the exclusion entries, so just lowercase
                // entries can match.
                if (line.text.lowercase(Locale.getDefault()).contains(exclusion)) {
                    return null
                }
            }

            // Find value
            val sameLineText = joinLineTexts(findSameRowLines(line, text))
            return parseNutrientValue(sameLineText, nutrientName, units)
        }

        private fun parseNutrientValue(
            text: String,
            nutrientName: String,
            validUnits: List<String>?
        ): Double? {
            if (validUnits == null) {
                // No units to pair with, try to match from nutrient name
                val regex = "${Pattern.quote(nutrientName)}(\\S*)\\s*(\\d+)" // nutrient name + optional something + optional space + numeric
                val pattern = Pattern.compile(regex)
                val matcher = pattern.matcher(text.lowercase(Locale.getDefault()))
                if (matcher.find()) {
                    // Only digits are taken, so "calories 250" gives 250.0 and "calories 12.5"
                    // gives 12.0.
                    return matcher.group(2)!!.toDouble()
                }
            }
            else {
                // Match from list of units
                val unitsRegex = validUnits.reduce { accumulatedString, token ->
                        "$accumulatedString|$token"
                }
                // "total fat 8.5 g" with name "total fat" gives group 3 "8.5" and unit "g"; the
                // units are inserted unquoted, which works while they are plain letters and
                // digits.
                val regex = "${Pattern.quote(nutrientName)}(\\S*)(\\s*)(\\d*\\.?\\d*)\\s*(${unitsRegex})"
                // nutrient name + optional something + optional space + optional(numeric + optional decimal + optional numeric) + optional space + units
                val pattern = Pattern.compile(regex)
                val matcher = pattern.matcher(text.lowercase(Locale.getDefault()))
                if (matcher.find()) {
                    val number = matcher.group(3)
                    val unit = matcher.group(4)
                    if (number != null && unit != null) {
                        return number.toDoubleOrNull()
                    }
                }
            }
            return null
        }

        /**
         * Keeps two rows: dp holds distances from the first i-1 characters of s1 to each prefix of
         * s2, and newDp builds row i from it; "fat" against "fal" gives 1, and an empty s1 gives
         * n.
         */
        private fun levenshteinDistance(s1: String, s2: String): Int {
            val m = s1.length
            val n = s2.length
            var dp = IntArray(n + 1) { it }

            for (i in 1..m) {
                val newDp = IntArray(n + 1)
                newDp[0] = i
                for (j in 1..n) {
                    val cost = if (s1[i - 1] == s2[j - 1]) 0 else 1
                    newDp[j] = minOf(
                        dp[j] + 1,        // Deletion
                        newDp[j - 1] + 1, // Insertion
                        dp[j - 1] + cost  // Substitution
                    )
                }
                dp = newDp
            }
            return dp[n]
        }

        private fun findDefaultServing(
            line: Text.Line,
            nutrientNames: List<String>
        ): Pair<Boolean, String> {
            return matchKeyword(line.text, nutrientNames)
        }

        /**
         * When the bracketed form matches, its outcome is final: failures return null without
         * trying the plain form below.
         */
        private fun parseDefaultServing(
            sameRowLines: List<Text.Line>,
            nutrientName: String
        ): OcrServingSize? {
            val text = joinLineTexts(sameRowLines)
            // Group 1 nutrient name, 2 serving quantity and unit, 3 weight quantity and unit
            // nutrient name + anything up to an open bracket + bracketed text
            val regex = "(${Pattern.quote(nutrientName)})([^(]+)\\(([^)]+)\\)"
            val pattern = Pattern.compile(regex)
            val matcher = pattern.matcher(text.lowercase(Locale.getDefault()))
            if (matcher.find()) {
                // We have a servingUnit / weight format
                val servingString = matcher.group(2)?.trim()?: return null

                var firstDigitIndex = -1
                for (i in servingString.indices) {
                    if (servingString[i].isDigit()) {
                        firstDigitIndex = i
                        break
                    }
                }
                var lastDigitIndex = -1
                for (i in servingString.length - 1 downTo 0) {
                    if (servingString[i].isDigit()) {
                        lastDigitIndex = i
                        break
                    }
                }
                // Needs at least two characters after the last digit: "1 cup" passes (1 < 4),
                // while "1g" is rejected.
                if (firstDigitIndex != -1 && lastDigitIndex != -1 && lastDigitIndex + 1 < servingString.lastIndex) {
                    // Split the string and try to make sense of it
                    val baseQuantityString = servingString.substring(firstDigitIndex, lastDigitIndex + 1)
                    val baseQuantity = try {
                        parseMixedNumber(baseQuantityString)
                    } catch (_: IllegalArgumentException) {
                        return null
                    }
                    val baseUnit = servingString.substring(startIndex = lastDigitIndex + 1).trim()
                    // Bracket contents, such as "240 ml"; removePrefix drops one extra "(" that
                    // [^)]+ may have captured.
                    val weightString = matcher.group(3)?.trim()?.removePrefix("(")

                    var weightQuantity: Double? = null
                    var weightUnit: String? = null
                    if (weightString != null) {
                        lastDigitIndex = -1
                        firstDigitIndex = -1
                        for (i in weightString.indices) {
                            if (weightString[i].isDigit()) {
                                firstDigitIndex = i
                                break
                            }
                        }
                        for (i in weightString.length - 1 downTo 0) {
                            if (weightString[i].isDigit()) {
                                lastDigitIndex = i
                                break
                            }
                        }
                        // A weight without any digit falls through to the null return below.
                        if (firstDigitIndex != -1 && lastDigitIndex != -1) {
                            weightQuantity = weightString.substring(firstDigitIndex, lastDigitIndex + 1).toDoubleOrNull()
                            // Keeps the leading space, as in " ml"; extractNutritionFacts trims
                            // it.
                            weightUnit = weightString.substring(startIndex = lastDigitIndex + 1)

                            return OcrServingSize(
                                servingQuantity =  baseQuantity,
                                servingUnit = baseUnit,
                                weightQuantity = weightQuantity,
                                weightUnit = weightUnit)
                        }
                    }
                }
                return null
            }

            // Requires whitespace right after the name, optional digits, another whitespace and
            // then any text.
            val regex2 = "${Pattern.quote(nutrientName)}(\\s\\d*\\s.+)" // nutrient name + space + some numbers + space + any text
            val pattern2 = Pattern.compile(regex2)
            val matcher2 = pattern2.matcher(text.lowercase(Locale.getDefault()))
            if (matcher2.find()) {
                // "serving size 1 1/2 cups" gives "1 1/2 cups", which yields quantity 1.5 and unit
                // "cups".
                val servingString = matcher2.group(1)!!.trim()

                var firstDigitIndex = -1
                for (i in servingString.indices) {
                    if (servingString[i].isDigit()) {
                        firstDigitIndex = i
                        break
                    }
                }
                var lastDigitIndex = -1
                for (i in servingString.length - 1 downTo 0) {
                    if (servingString[i].isDigit()) {
                        lastDigitIndex = i
                        break
                    }
                }
                // Rejects text that ends in a digit, since no unit would remain after it.
                if (firstDigitIndex != -1 && lastDigitIndex != -1 && lastDigitIndex != servingString.lastIndex) {
                    // Split the string and try to make sense of it
                    val baseQuantityString = servingString.substring(firstDigitIndex, lastDigitIndex + 1)
                    val baseQuantity = try {
                        parseMixedNumber(baseQuantityString)
                    } catch (_: IllegalArgumentException) {
                        return null
                    }
                    val baseUnit = servingString.substring(startIndex = lastDigitIndex + 1).trim()
                    return OcrServingSize(
                        servingQuantity =  baseQuantity,
                        servingUnit = baseUnit,
                        weightQuantity = null,
                        weightUnit = null
                    )
                }
            }
            return null
        }

        /**
         * Gathers every bar character into one string and splits on that whole string: "1/2" gives
         * 0.5 and "3l4" gives 0.75, but "1/2/3" splits on "//", finds one part and throws; a zero
         * denominator gives Infinity, not an exception.
         */
        @Throws(IllegalArgumentException::class)
        private fun parseFraction(fraction: String): Double {
            val delimiters = listOf('/', '|', 'l', 'I') // characters read as a fraction bar
            val split = fraction.filter { it in delimiters }
            if (split.isNotEmpty()) {
                val parts = fraction.split(split)
                if (parts.size != 2) throw IllegalArgumentException("Invalid fraction: $fraction")
                val number1 = parts[0].toDoubleOrNull() ?: throw IllegalArgumentException("Invalid numerator: ${parts[0]}")
                val number2 = parts[1].toDoubleOrNull() ?: throw IllegalArgumentException("Invalid denominator: ${parts[1]}")
                return number1 / number2
            }
            // With no bar character the text must be a plain number.
            return fraction.toDoubleOrNull() ?: throw IllegalArgumentException("Invalid number: $fraction")
        }

        /**
         * Splits on single spaces: "1 1/2" gives 1.5 and "2" gives 2.0, while "1  1/2" with two
         * spaces yields three parts and throws.
         */
        @Throws(IllegalArgumentException::class)
        private fun parseMixedNumber(mixedNumber: String): Double {
            val parts = mixedNumber.trim().split(" ")
            if (parts.size == 2) {
                val number = parts[0].toDoubleOrNull() ?: throw IllegalArgumentException("Invalid whole number part: ${parts[0]}")
                val fractionValue = parseFraction(parts[1])
                return number + fractionValue
            } else if (parts.size == 1) {
                return parseFraction(parts[0])
            } else {
                throw IllegalArgumentException("Invalid input format: $mixedNumber")
            }
        }

        /**
         * Like the find wrappers below it, this just runs matchKeyword over the given alias list;
         * its text result feeds parseNutrientValue.
         */
        private fun findSugars(line: Text.Line, sugarNames: List<String>): Pair<Boolean, String> {
            return matchKeyword(line.text, sugarNames)
        }

        private fun findSugarAlcohols(line: Text.Line, sugarAlcoholNames: List<String>): Pair<Boolean, String> {
            return matchKeyword(line.text, sugarAlcoholNames)
        }

        private fun findSaturatedFat(line: Text.Line, saturatedFatNames: List<String>): Pair<Boolean, String> {
            return matchKeyword(line.text, saturatedFatNames)
        }

        private fun findTransFat(line: Text.Line, saturatedFatNames: List<String>): Pair<Boolean, String> {
            return matchKeyword(line.text, saturatedFatNames)
        }

        private fun findCholesterol(line: Text.Line, cholesterolNames: List<String>): Pair<Boolean, String> {
            return matchKeyword(line.text, cholesterolNames)
        }
    }
}
