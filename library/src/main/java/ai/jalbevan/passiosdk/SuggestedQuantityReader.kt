/*
 * Reads "suggestedQuantity" as a list of doubles. It returns null when no array is found and an
 * empty list for an empty array.
 */
package ai.jalbevan.passiosdk

internal class SuggestedQuantityReader(private val input: NutritionJson) : () -> ArrayList<Double>? {
    override fun invoke(): ArrayList<Double>? {
        val array = JsonUtils.getJSONArrayOrNull(input, "suggestedQuantity")
        val list = ArrayList<Double>()
        if (array == null)  {
            return null
        }
        (0 until array.length()).forEach {
            // JSONArray.getDouble throws when an element cannot be read as a number.
            list.add(array.getDouble(it))
        }
        return list
    }
}
