package ai.jalbevan.passiosdk

/**
 * Each array element is serialized back to a string and wrapped as its own FoodItemJson. An empty
 * "results" array gives an empty list.
 */
internal class ResultsListGetter(val json: JsonSearchResult) : Function0<Any> {
    override fun invoke(): Any {
        val list = mutableListOf<FoodItemJson>()
        val resultsArray = json.getJSONArray("results")
        val length = resultsArray.length()
        for (i in 0 until length) {
            val jsonFi = resultsArray.getJSONObject(i)
            val foodItemJson = jsonFi.toString()
            val localFoodItemJson = FoodItemJson(foodItemJson)
            list.add(localFoodItemJson)
        }
        return list
    }
}
