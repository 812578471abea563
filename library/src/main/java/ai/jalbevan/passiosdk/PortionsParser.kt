/*
 * Turns the source's "portions" array into FoodPortionJson objects, re-serialising each element to
 * a string for its constructor; an empty array gives an empty list, a missing key throws.
 */
package ai.jalbevan.passiosdk

internal class PortionsParser(val source: SearchResponseItem): () -> List<FoodPortionJson> {
    override fun invoke(): List<FoodPortionJson> {
        val list = ArrayList<FoodPortionJson>()
        val json = source.getJSONArray("portions")
        for(index in 0 until json.length()) {
            list.add(FoodPortionJson(json.getJSONObject(index).toString()))
        }
        return list
    }
}
