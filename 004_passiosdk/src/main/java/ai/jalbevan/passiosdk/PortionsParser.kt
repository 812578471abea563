package ai.jalbevan.passiosdk

internal class PortionsParser(val source: SearchResponseItem): () -> List<LazyJsonObject5> {
    /**
     * Builds a new list on each call. Throws JSONException if portions is missing or holds a
     * non-object.
     */
    override fun invoke(): List<LazyJsonObject5> {
        val list = ArrayList<LazyJsonObject5>()
        val json = source.getJSONArray("portions")
        for(index in 0 until json.length()) {
            list.add(LazyJsonObject5(json.getJSONObject(index).toString()))
        }
        return list
    }
}
