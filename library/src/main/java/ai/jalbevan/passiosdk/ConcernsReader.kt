/*
 * Reads the "concerns" JSON array as a list of integers, or returns null when the array is absent.
 */
package ai.jalbevan.passiosdk

internal class ConcernsReader(private val json: JsonFoodItem) : () -> List<Int>? {
    override fun invoke(): List<Int>? {
        val jsonArray = JsonUtils.getJSONArrayOrNull(json, "concerns") ?: return null
        val result = mutableListOf<Int>()
        for (i in 0 until jsonArray.length()) {
            result.add(jsonArray.getInt(i))
        }
        // A present but empty array gives an empty list, not null.
        return result
    }

}
