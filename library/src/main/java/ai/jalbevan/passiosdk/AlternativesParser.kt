/*
 * Reads the "alternatives" array from the response and wraps each object, re-serialized, as a
 * MealTimeEntryJson in array order; an empty array gives an empty list.
 */
package ai.jalbevan.passiosdk

internal class AlternativesParser(private val response: LazyJsonModel) :
    () -> List<MealTimeEntryJson> {

    override fun invoke(): List<MealTimeEntryJson> {
        val list: MutableList<MealTimeEntryJson> = java.util.ArrayList()

        response.getJSONArray("alternatives").let {
            for (i in 0 until it.length()) {
                // Each element is re-serialized to a string for MealTimeEntryJson.
                list.add(
                    MealTimeEntryJson(json = it.getJSONObject(i).toString())
                )
            }
        }

        return list
    }
}
