package ai.jalbevan.passiosdk

internal class PortionsParser(val source: FoodItemJson): () -> List<Portion> {
    /**
     * Builds a new list on each call. Throws JSONException if portions is missing or holds a
     * non-object.
     */
    override fun invoke(): List<Portion> {
        val list = ArrayList<Portion>()
        val json = source.getJSONArray("portions")
        for(index in 0 until json.length()) {
            list.add(Portion(json.getJSONObject(index).toString()))
        }
        return list
    }
}
