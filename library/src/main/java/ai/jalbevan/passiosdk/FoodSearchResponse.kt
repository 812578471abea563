/*
 * Search response JSON whose "results" and "alternatives" arrays are turned into typed lists
 * lazily, each on first access, and then cached.
 */
package ai.jalbevan.passiosdk

internal class FoodSearchResponse(json: String): UsageResponse(json) {

    val results: List<FoodItem> by lazy {
        results(results = this)
    }

    private val alternatives: List<LabelJson> by lazy {
        alternatives(results = this)
    }

    private companion object {
        fun results(results: FoodSearchResponse): List<FoodItem> {
            val list = mutableListOf<FoodItem>()
            // getJSONArray throws JSONException if the key is missing, while an empty array gives
            // an empty list.
            val jsonArray = results.getJSONArray("results")
            for (i in 0 until jsonArray.length()) {
                // Each element is turned back into a string because FoodItem is built from JSON
                // text.
                val item = jsonArray.getJSONObject(i).toString()
                list.add(FoodItem(item))
            }
            return list
        }

        fun alternatives(results: FoodSearchResponse): List<LabelJson> {
            val list = mutableListOf<LabelJson>()
            val jsonArray = results.getJSONArray("alternatives")
            for (i in 0 until jsonArray.length()) {
                val item = jsonArray.getJSONObject(i).toString()
                list.add(LabelJson(item))
            }
            return list
        }

    }
}
