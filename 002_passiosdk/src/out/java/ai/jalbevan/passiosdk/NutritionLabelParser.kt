/*
 * Turns ML Kit text-recognition output from a photographed nutrition label into a
 * JalbevanNutritionFacts, or null when nothing was found. parseNutritionFacts first picks English
 * or French keyword lists by looking for a French title line, then visits every recognized line.
 * On each line findMatchingKeyword fuzzily spots a nutrient keyword, findSameRowLines gathers the
 * lines on the same visual row, joinLinesLeftToRight makes them one string, and
 * parseNumberAfterKeyword pulls out the amount after the keyword. A later matching line overwrites
 * an earlier value, but a failed parse keeps the earlier value; the helpers hold no state.
 */
package ai.jalbevan.passiosdk

import ai.jalbevan.passiosdk.passiofood.nutritionfacts.JalbevanNutritionFacts
import com.google.mlkit.vision.text.Text
import java.util.Locale
import java.util.regex.Pattern
import kotlin.math.min

class NutritionLabelParser {
	/**
	 * Unit alternatives for gram-based amounts; parseNumberAfterKeyword joins them into one regex
	 * alternation, so an amount is accepted only when one of these follows it after optional
	 * spaces.
	 */
	private val unitSymbols = listOf("g", "9", "o")

	/**
	 * Unit alternatives used only for cholesterol, so a cholesterol amount must be followed by one
	 * of these rather than by a gram unit.
	 */
	private val milligramUnits = listOf("mg", "mng")

	private val gramLookalikeChars = listOf('g', 'o', 's')

	fun parseNutritionFacts(visionText: Text): JalbevanNutritionFacts? {
		val nutritionFacts = JalbevanNutritionFacts()
		var labels: NutrientKeywordSource = EnglishNutritionLabels()
		val frenchLabels: NutrientKeywordSource = FrenchNutritionLabels()

		// Switch to the French keywords when a French title line is present
		outer@ for (block in visionText.textBlocks) {
			for (line in block.lines) {
				val lineTextLowercase = line.text.lowercase(Locale.ROOT)
				// The first hit ends both loops; with no hit the English keywords stay in use for
				// the whole label.
				if (FrenchNutritionLabels.nutritionFactsTitle.contains(lineTextLowercase)) {
					labels = frenchLabels
					break@outer
				}
			}
		}

		// Every line is tested against every nutrient in this order, and the order matters: the
		// serving, sugar, sugar alcohol, saturated fat, trans fat and cholesterol branches end
		// with continue, so they skip all checks below them for that line.
		for (block in visionText.textBlocks) {
			if (block == null) continue
			for (line in block.lines) {
				if (line == null) continue
				// With null units the pattern takes the first integer after the keyword, so a row
				// reading 'calories 250' gives 250.0; a null result keeps the previous calorie
				// value.
				nutritionFacts.calories = findNutrientValue(labels.calorieLabels, line, visionText, null, emptyList()) ?: nutritionFacts.calories
				nutritionFacts.carbs = findNutrientValue(labels.carbLabels, line, visionText, unitSymbols, emptyList()) ?: nutritionFacts.carbs

				val servingLineMatch = findMatchingKeyword(line.text, labels.servingLabels)
				if (servingLineMatch.first) {
					val linesToJoin = findSameRowLines(line, visionText)
					val joinedText = joinLinesLeftToRight(linesToJoin)
					val keyword = servingLineMatch.second
					// find substring with servingLabel + "2" + "(20g)" using following regex pattern
					val keywordPattern = Pattern.compile("($keyword)([^(]+)\\(([^)]+)\\)")
					val keywordMatcher = keywordPattern.matcher(joinedText.lowercase(Locale.getDefault()))
					val foundMatch = keywordMatcher.find()
					if (foundMatch) {
						val servingSize = keywordMatcher.group(2)?.trim() ?: continue
						val quantityAndUnits = keywordMatcher.group(3)?.trim()?.removePrefix("(") ?: continue
						val firstDigitIndex = quantityAndUnits.indexOfFirst { it.isDigit() }
						if (firstDigitIndex == -1) continue
						val lastDigitIndex = quantityAndUnits.indexOfLast { it.isDigit() }
						if (lastDigitIndex == -1) continue
						val quantity = quantityAndUnits.substring(firstDigitIndex, lastDigitIndex + 1).toDoubleOrNull()
						val units = quantityAndUnits.substring(lastDigitIndex + 1)
						nutritionFacts.servingSize = servingSize
						nutritionFacts.servingSizeQuantity = quantity
						nutritionFacts.servingSizeUnitName = units?.trim()
						continue
					}
					// Fallback when there is no parenthesised amount: it needs a space, optional
					// digits, another space, then any text, so 'serving size 1 cup' stores '1 cup'
					// as servingSize and clears the quantity and unit.
					val keywordQuantityPattern = Pattern.compile(keyword + "(\\s\\d*\\s.+)")
					val keywordQuantityMatcher = keywordQuantityPattern.matcher(joinedText.lowercase(Locale.getDefault()))
					val foundMatchKeywordQuantity = keywordQuantityMatcher.find()
					if (foundMatchKeywordQuantity) {
						val servingSize = keywordQuantityMatcher.group(1)!!.trim()
						nutritionFacts.servingSize = servingSize
						nutritionFacts.servingSizeQuantity = null
						nutritionFacts.servingSizeUnitName = null
						continue
					}
					// A serving line that matches neither pattern is still skipped for all other
					// nutrients.
					continue
				}

				// Lines that also contain a saturated or trans fat keyword (exact lowercase
				// substring, not fuzzy) are excluded, so 'saturated fat 3g' cannot overwrite total
				// fat.
				nutritionFacts.fat = findNutrientValue(labels.fatLabels, line, visionText, unitSymbols, labels.saturatedFatLabels + labels.transFatLabels) ?: nutritionFacts.fat
				nutritionFacts.protein = findNutrientValue(labels.proteinLabels, line, visionText, unitSymbols, emptyList())  ?: nutritionFacts.protein

				val sugarLabelMatch = findMatchingKeyword(line.text, labels.sugarLabels)
				if (sugarLabelMatch.first) {
					val linesToJoin = findSameRowLines(line, visionText)
					val joinedText = joinLinesLeftToRight(linesToJoin)
					// A sugar line with no parsable amount ends processing of this line and keeps
					// the earlier sugar value.
					val numberAfterKeyword = parseNumberAfterKeyword(joinedText, sugarLabelMatch.second, unitSymbols) ?: continue
					nutritionFacts.sugars = numberAfterKeyword
					continue
				}
				val sugarAlcoholLabelMatch = findMatchingKeyword(line.text, labels.sugarAlcoholLabels)
				if (sugarAlcoholLabelMatch.first) {
					val linesToJoin = findSameRowLines(line, visionText)
					val joinedText = joinLinesLeftToRight(linesToJoin)
					val numberAfterKeyword = parseNumberAfterKeyword(joinedText, sugarAlcoholLabelMatch.second, unitSymbols) ?: continue
					nutritionFacts.sugarAlcohol = numberAfterKeyword
					continue
				}

				val saturatedFatLabelMatch = findMatchingKeyword(line.text, labels.saturatedFatLabels)
				if (saturatedFatLabelMatch.first) {
					val linesToJoin = findSameRowLines(line, visionText)
					val joinedText = joinLinesLeftToRight(linesToJoin)
					val numberAfterKeyword = parseNumberAfterKeyword(joinedText, saturatedFatLabelMatch.second, unitSymbols) ?: continue
					nutritionFacts.saturatedFat = numberAfterKeyword
					continue
				}

				val transFatLabelMatch = findMatchingKeyword(line.text, labels.transFatLabels)
				if (transFatLabelMatch.first) {
					val linesToJoin = findSameRowLines(line, visionText)
					val joinedText = joinLinesLeftToRight(linesToJoin)
					val numberAfterKeyword = parseNumberAfterKeyword(joinedText, transFatLabelMatch.second, unitSymbols) ?: continue
					nutritionFacts.transFat = numberAfterKeyword
					continue
				}
				val cholesterolKeyWordMatch = findMatchingKeyword(line.text, labels.cholesterolLabels)
				if (cholesterolKeyWordMatch.first) {
					val linesToJoin = findSameRowLines(line, visionText)
					val joinedText = joinLinesLeftToRight(linesToJoin)
					// Cholesterol is read in milligrams: 'cholesterol 5mg' gives 5.0, while
					// 'cholesterol 5g' does not match and leaves the old value.
					val numberAfterKeyword = parseNumberAfterKeyword(joinedText, cholesterolKeyWordMatch.second, milligramUnits)
					if (numberAfterKeyword != null) {
						nutritionFacts.cholesterol = numberAfterKeyword
					}
					continue
				}

			}
		}
		// isEmpty() decides whether any field was filled; a label with nothing recognized yields
		// null rather than an empty object.
		return if (nutritionFacts.isEmpty()) null else nutritionFacts
	}


	data class OCRServingSize(
		val size: String,
		val nominalQuantity: Double?,
		val nominalUnit: String?,
	)

	companion object {
		// Fuzzy keyword search: returns whether a keyword (within an edit distance tolerance) occurs in the text,
		// together with the matched part of the text in lower case
		private fun findMatchingKeyword(text: String, keywords: List<String>): Pair<Boolean, String> {

			// Keywords are tried in list order and the first hit wins, so earlier entries take
			// priority.
			keywords.forEach { keyword ->
				if (text.length < keyword.length) return@forEach

				// Tolerance: keywords shorter than 5 characters must match exactly, longer ones
				// allow length/10 edits but at least 1, e.g. 'protein' (7) allows 1,
				// 'carbohydrate' (12) allows 1 and a 20-character keyword allows 2.
				val maxDistance = if (keyword.length < 5) 0 else (keyword.length / 10).coerceAtLeast(1)

				// An equal-length line is compared whole; on a miss the later keywords are tried.
				if (text.length == keyword.length) {
					if (editDistance(keyword.lowercase(Locale.getDefault()), text.lowercase(Locale.getDefault())) <= maxDistance) {
						return true to text.lowercase(Locale.getDefault())
					}
					return@forEach
				}
				// Slides a window of the keyword's length over the text; for 'total fat 5g' (12
				// chars) and 'fat' (3) there are 10 windows, starting at 0 through 9.
				val indexMax = text.length - keyword.length
				repeat(indexMax + 1) { startIndex ->
					val endIndex = startIndex + keyword.length
					val subString = text.substring(startIndex, endIndex)
					if (editDistance(keyword.lowercase(Locale.getDefault()), subString.lowercase(Locale.getDefault())) <= maxDistance) {
						// The returned window is the text's own spelling, OCR errors included, and
						// callers put it at the front of their regex, so the later pattern looks
						// for exactly that spelling.
						return true to subString.lowercase(Locale.getDefault())
					}
				}

			}
			// Callers read second only when first is true.
			return false to ""
		}

		// Collects the lines whose vertical span covers the center of the keyword line and whose height is comparable
		private fun findSameRowLines(keywordLineMatch: Text.Line, visionText: Text): List<Text.Line> {
			// Without a box on the keyword line nothing can be aligned; callers then join an empty
			// list to an empty string, and parsing it yields null.
			val keywordBoundingBox = keywordLineMatch.boundingBox ?: return emptyList()
			return listOf(keywordLineMatch).plus(visionText.textBlocks.filterNotNull().flatMap { block ->
				block.lines.filter { line ->
					val boundingBox = line.boundingBox
					// The keyword line is prepended separately, so every line whose box equals the
					// keyword box, the keyword line included, is dropped here to avoid counting it
					// twice.
					if (boundingBox == null || line.boundingBox == keywordBoundingBox) {
						return@filter false
					}

					// Example: a keyword box with top 100 and bottom 120 has center 110; a line
					// spanning 105 to 118 qualifies, one spanning 110 to 130 does not, because its
					// top must be strictly above the center.
					val keywordLineCenter =
						keywordBoundingBox.top + (keywordBoundingBox.bottom - keywordBoundingBox.top) / 2

					val contains = boundingBox.top < keywordLineCenter &&
							boundingBox.bottom > keywordLineCenter

					if (!contains) {
						return@filter false
					}
					// The ratio is the smaller height over the larger, so it lies between 0 and 1;
					// heights 10 and 25 give 0.4, below 0.5, and that line is rejected as a
					// different text size.
					val ratio = run {
						val height1 = keywordBoundingBox.height()
						val height2 = boundingBox.height()
						if (height1 > height2) {
							height2.toDouble() / height1
						} else {
							height1.toDouble() / height2
						}
					}
					if (ratio < 0.5) {
						return@filter false
					}
					return@filter true
				}
			}).sortedBy { it.boundingBox!!.right }
		}

		/**
		 * Joins the texts in left-edge order with one space each, then substringBeforeLast drops
		 * the trailing space: lines 'Fat' and '5g' give 'Fat 5g', and an empty list gives an empty
		 * string.
		 */
		private fun joinLinesLeftToRight(lines: List<Text.Line>): String {
			var text = ""
			lines.sortedBy { it.boundingBox!!.left }.forEach {
				text = StringBuilder("$text${it.text} ").toString()
			}
			return text.substringBeforeLast(" ")
		}

		// Levenshtein distance between the two strings
		private fun editDistance(s1: String, s2: String): Int {
			// dp[i][j] holds the distance between the first i characters of s1 and the first j of
			// s2; row 0 and column 0 are pure insertion or deletion costs. For example, 'fat'
			// against 'fal' gives 1.
			val dp = Array(s1.length + 1) { IntArray(s2.length + 1) }
			for (i in 0..s1.length) {
				for (j in 0..s2.length) {
					dp[i][j] = when {
						i == 0 -> j
						j == 0 -> i
						else -> min(
							min(dp[i - 1][j] + 1, dp[i][j - 1] + 1),
							dp[i - 1][j - 1] + if (s1[i - 1] == s2[j - 1]) 0 else 1
						)
					}
				}
			}
			return dp[s1.length][s2.length]
		}

		/**
		 * Matches the keyword, then any non-space characters attached to it such as a colon, then
		 * the amount; the text is lowercased with the default locale before matching.
		 */
		private fun parseNumberAfterKeyword(text: String, keyword: String, nutritionSymbols: List<String>?): Double? {
			if (nutritionSymbols == null) {
				val pattern = Pattern.compile("$keyword(\\S*)\\s*(\\d+)")
				val matcher1 = pattern.matcher(text.lowercase(Locale.getDefault()))
				val foundMatch = matcher1.find()
				if (foundMatch) {
					val numberAfterKeyword = matcher1.group(2)!!
					return numberAfterKeyword.toDouble()
				}
				return null
			}
			// reduce builds the unit alternation, e.g. 'g', '9', 'o' become '(g|9|o)'; an empty
			// list makes reduce throw.
			val conditions = nutritionSymbols.reduce { acc, string ->
				"$acc|$string"
			}.let { "($it)" }
			val pattern = Pattern.compile("$keyword(\\S*)(\\s*)(\\d*\\.?\\d*)\\s*$conditions")
			val matcher = pattern.matcher(text.lowercase(Locale.getDefault()))
			val foundMatch = matcher.find()
			if (foundMatch) {
				val numberAfterKeyword = matcher.group(3) ?: return null
				matcher.group(4) ?: return null
				return numberAfterKeyword.toDoubleOrNull()
			}
			return null
		}

		/**
		 * Shared one-step path: a fuzzy keyword test on the line, an exact-substring exclusion
		 * check, then row joining and number parsing. Null means no keyword, an excluded line or
		 * no number, and the caller keeps its previous value.
		 */
		private fun findNutrientValue(
			keywords: List<String>,
			line: Text.Line,
			visionText: Text,
			units: List<String>?,
			excludeKeywords: List<String>,
		): Double? {
			val lineKeywordResult = findMatchingKeyword(line.text, keywords)
			if (lineKeywordResult.first) {
				if (excludeKeywords.any { exclude ->
						line.text.lowercase(Locale.getDefault()).contains(exclude)
					}) return null
				val linesToJoin = findSameRowLines(line, visionText)
				val joinedText = joinLinesLeftToRight(linesToJoin)
				return parseNumberAfterKeyword(joinedText, lineKeywordResult.second, units)
			}
			return null
		}
	}
}
