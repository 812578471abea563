/*
 * Reads the "alternatives" array of a search result and wraps each element, re-serialized to a
 * string, as an AlternativeJson, keeping array order.
 */
package ai.jalbevan.passiosdk

internal class AlternativesListProvider(
    private val source: JsonSearchResult
) : () -> List<AlternativeJson> {
    override fun invoke(): ArrayList<AlternativeJson> {
        val result = ArrayList<AlternativeJson>()
        // getJSONArray throws JSONException when the key is missing or is not an array.
        val jArray = source.getJSONArray("alternatives")
        var i = 0
        while (i < jArray.length()) {
            val json = jArray.getJSONObject(i).toString()
            result.add(AlternativeJson(json))
            i++
        }
        return result
    }
}
