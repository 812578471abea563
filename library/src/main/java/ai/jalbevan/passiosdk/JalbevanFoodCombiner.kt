/*
 * Helpers for food results: encoding a shortName flag as Base64 JSON, reading such a flag back
 * from a metadata object, and merging food components that share a group key. Merging returns the
 * ungrouped items first, in input order, and then one entry per group key, in the order each key
 * was first seen, since mutableMapOf keeps insertion order.
 */
package ai.jalbevan.passiosdk

import ai.jalbevan.passiosdk.passiofood.data.measurement.UnitMass
import ai.jalbevan.passiosdk.passiofood.data.model.JalbevanFoodAmount
import ai.jalbevan.passiosdk.passiofood.data.model.JalbevanFoodItem
import ai.jalbevan.passiosdk.passiofood.data.model.JalbevanIngredient
import android.util.Base64
import java.nio.charset.Charset
import org.json.JSONObject

abstract class JalbevanFoodCombiner {

    companion object {

        /**
         * Produces {"shortName": true} or false as UTF-8 bytes; flag 2 is Base64.NO_WRAP, so the
         * output has no line breaks.
         */
        fun encodeShortName(shortName: Boolean): String =
            """{"shortName": """.plus(shortName).plus("}")
                .toByteArray(Charsets.UTF_8).let {
                Base64.encodeToString(it, 2)
            }

        /**
         * Decodes with the default flags and the platform charset, then reads the flag from a
         * nested "metadata" object; a missing object or key gives false, and invalid JSON throws.
         */
        fun decodeShortName(encoded: String): Boolean =
            Base64.decode(encoded, 0)
                .let { String(it, Charset.defaultCharset()) }.run {
                    JSONObject(this).optJSONObject("metadata")?.run {
                        optBoolean("shortName")
                    } ?: false
                }

        // Items without a group key are kept as they are; items sharing a key are merged into one item.
        fun mergeComponents(components: ArrayList<Pair<JalbevanFoodItem, String?>>): ArrayList<JalbevanFoodItem> =
            with(ArrayList<JalbevanFoodItem>()) {
                // Counts how many components carry each group key, while components with a null
                // key go straight to the output.
                val ids = mutableMapOf<String, Int>()
                components.forEach {
                    if (it.second == null)
                        add(it.first)
                    else
                        ids[it.second!!] = ids[it.second!!]?.inc() ?: 1
                }
                // A key seen once keeps its single item unchanged. For example, keys [a, b, a]
                // give item b as it is, plus one merged item for a.
                ids.entries.forEach { entry ->
                    if (entry.value == 1) {
                        add(components.first {
                            it.second == entry.key
                        }.first)
                    } else {
                        val listToMerge = components.filter { it.second == entry.key }.map { it.first }
                        // reduce needs a non-empty list, which holds here because merged groups
                        // have two or more items; the weights are summed with UnitMass plus.
                        val mergedWeight: UnitMass = listToMerge.map { it.ingredientWeight() }.reduce { acc, unitMass -> acc.plus(unitMass) }
                        // The merged amount is built from the summed grams, with an empty list
                        // passed as the first argument.
                        val mergedFoodAmount = JalbevanFoodAmount.fromResponse(listOf(), mergedWeight.gramsValue())
                        // The merged item takes the group key as its third argument and blank
                        // strings elsewhere. Each grouped item becomes one ingredient that keeps
                        // its id, amount and nutrient reference, plus the metadata of its first
                        // ingredient, so each item needs at least one ingredient or first()
                        // throws.
                        add(
                            JalbevanFoodItem(
                                "", "", entry.key, "", "", amount = mergedFoodAmount,
                                ingredients = listToMerge.map { ingredient ->
                                    JalbevanIngredient(
                                        ingredient.id, ingredient.refCode, ingredient.name, ingredient.iconId,
                                        ingredient.amount, ingredient.nutrientsReference(), ingredient.ingredients.first().metadata
                                    )
                                })

                        )
                    }
                }
                this
            }
    }
}
