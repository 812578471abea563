/*
 * Turns each object in the response's "results" array into a FoodSearchJson built from its JSON
 * text, keeping the array's order.
 */
package ai.jalbevan.passiosdk

class SearchResultsParser(
    private val response: LazyJsonModel
) : () -> Any {
    override fun invoke(): Any {
        val searchJsonModels = ArrayList<FoodSearchJson>()
        val items = response.getJSONArray("results")
        for (i in 0 until items.length()) {
            val item = items.getJSONObject(i)
            val result = FoodSearchJson(item.toString())
            searchJsonModels.add(result)
        }
        return searchJsonModels
    }
}
