/*
 * Each call copies the "suggestedQuantity" JSON array of source into a new list of Doubles.
 */
package ai.jalbevan.passiosdk

internal class SuggestedQuantitiesSupplier(private val source: FoodPortionJson) : () -> List<Double>? {
    override fun invoke(): List<Double>? {
        val jsonArray = JsonUtils.getJSONArrayOrNull(source, "suggestedQuantity")
        var quantities: MutableList<Double>? = null
        // A missing array yields null, while an empty array yields an empty list. For example, [1,
        // 2.5] gives [1.0, 2.5], and an element getDouble cannot convert throws JSONException.
        if (jsonArray != null) {
            val arrayList = ArrayList<Double>()
            val length = jsonArray.length()
            var i = 0
            while (true) {
                if (i >= length) {
                    quantities = arrayList
                    break
                } else {
                    arrayList.add(jsonArray.getDouble(i))
                    i++
                }
            }
        }
        return quantities
    }
}
