package ai.jalbevan.passiosdk

/**
 * Each array element is serialized back to a string and wrapped as its own SearchResponseItem. An empty
 * "results" array gives an empty list.
 */
internal class ResultsListGetter(val json: JsonSearchResult) : Function0<List<SearchResponseItem>> {
    override fun invoke(): List<SearchResponseItem> {
        val list = mutableListOf<SearchResponseItem>()
        val resultsArray = json.getJSONArray("results")
        val length = resultsArray.length()
        for (i in 0 until length) {
            val jsonFi = resultsArray.getJSONObject(i)
            val foodItemJson = jsonFi.toString()
            val localSearchResponseItem = SearchResponseItem(foodItemJson)
            list.add(localSearchResponseItem)
        }
        return list
    }
}
