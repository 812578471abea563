/*
 * Parses a recognition response and builds FoodItem and FoodLabelJson lists from its "results" and
 * "alternatives" arrays on first access.
 */
package ai.jalbevan.passiosdk

internal class RecognitionResult(json: String):UsageJson(json){
    val results: List<FoodItem> by lazy {
        val newList = mutableListOf<FoodItem>()
        val jArr = getJSONArray("results")
        for (i in 0 until jArr.length()) {
            // Each element is turned back into a string because FoodItem is built from JSON text.
            newList.add(FoodItem(jArr.getJSONObject(i).toString()))
        }
        newList
    }
    val alternatives: List<FoodLabelJson> by lazy {
        val newList = mutableListOf<FoodLabelJson>()
        val jArr = getJSONArray("alternatives")
        for (i in 0 until jArr.length()) {
            newList.add(FoodLabelJson(jArr.getJSONObject(i).toString()))
        }
        newList
    }
}
