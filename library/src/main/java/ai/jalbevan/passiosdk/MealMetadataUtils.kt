/*
 * Holds helpers for meal metadata. One pair stores a shortName flag as Base64-encoded JSON.
 * mergeComponents keeps items that have no identifier and folds each group of items sharing an
 * identifier into one food item whose weight is the group total.
 */
package ai.jalbevan.passiosdk

import ai.jalbevan.passiosdk.passiofood.data.measurement.UnitMass
import ai.jalbevan.passiosdk.passiofood.data.model.JalbevanFoodAmount
import ai.jalbevan.passiosdk.passiofood.data.model.JalbevanFoodItem
import ai.jalbevan.passiosdk.passiofood.data.model.JalbevanIngredient

import android.util.Base64

import java.nio.charset.Charset

import org.json.JSONObject

internal object MealMetadataUtils {

    fun encodeShortNameFlag(isShortName: Boolean): String {
        // For true this builds {"shortName": true}; NO_WRAP keeps the Base64 output on one line.
        val metadata = """{"shortName": $isShortName}"""
        return Base64.encodeToString(metadata.toByteArray(), Base64.NO_WRAP)
    }

    fun decodeShortNameFlag(encodedMetadata: String): Boolean {
        val decoded = Base64.decode(encodedMetadata, Base64.DEFAULT)
        val metadataJson = String(decoded, Charset.defaultCharset())
        // Reads shortName from a nested "metadata" object. A missing object or key gives false.
        // Bad Base64 or non-JSON text throws.
        return JSONObject(metadataJson).optJSONObject("metadata")?.optBoolean("shortName") ?: false
    }

    fun mergeComponents(components: ArrayList<Pair<JalbevanFoodItem, String?>>): ArrayList<JalbevanFoodItem> {
        val result = arrayListOf<JalbevanFoodItem>()
        val identifiers = mutableMapOf<String, Int>()
        // In the first pass, items with no identifier go straight to the result and the rest are
        // only counted. The map keeps insertion order, so groups are added afterwards in order of
        // first appearance.
        components.forEach {
            if (it.second == null) {
                result.add(it.first)
            } else {
                identifiers[it.second!!] = identifiers.getOrDefault(it.second!!, 0) + 1
            }
        }
        identifiers.forEach { (id, count) ->
            if (count == 1) {
                result.add(components.first { it.second == id }.first)
            } else {
                val toCombine = components.filter { it.second == id }.map { it.first }
                // Example: items of 100 g and 50 g with the same identifier give a 150 g amount.
                // The reduce never receives an empty list here, because count is at least 2.
                val combinedWeight: UnitMass = toCombine.map { it.ingredientWeight() }.reduce { acc, unitMass -> acc + unitMass }
                val quantity = JalbevanFoodAmount.fromResponse(listOf(), combinedWeight.gramsValue())
                // Each item becomes one ingredient that keeps its own amount, its nutrients
                // reference and its first ingredient's metadata.
                val combinedIngredients = toCombine.map {
                    JalbevanIngredient(
                        it.id,
                        it.refCode,
                        it.name,
                        it.iconId,
                        it.amount,
                        it.nutrientsReference(),
                        it.ingredients.first().metadata)
                }
                result.add(JalbevanFoodItem(
                    "",
                    "",
                    id,
                    "",
                    "",
                    quantity,
                    combinedIngredients
                ))
            }
        }
        return result
    }
}
