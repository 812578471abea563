/*
 * Parses a measure JSON string and exposes its fields as properties, each computed lazily from the
 * object on first access and then reused.
 */
package ai.jalbevan.passiosdk

import org.json.JSONObject

internal class MeasureJson(json: String) : JSONObject(json) {
    val weight by lazy { optObject("weight", N5Factory) }
    val name: String? by lazy { getStringOrNull("name") }
    val quantity: Double? by lazy { getDoubleOrNull("quantity") }
    /**
     * Copies the array's elements as doubles, in index order.
     */
    val suggestedQuantities: List<Double>? by lazy { getJSONArrayOrNull("suggestedQuantity")?.let {
        val array = mutableListOf<Double>()
        run {
            var i = 0
            while (i < it.length()) {
                array.add(it.getDouble(i))
                i++
            }
        }
        return@let array
    }
    }
}
