/*
 * Parses search results and alternate names from JSON on first access, then caches each list.
 */
package ai.jalbevan.passiosdk

internal class SearchResponse(json: String) : UsageJson(json) {

    val results: List<FoodSearchResult> by lazy {
        val a = mutableListOf<FoodSearchResult>()
        val array = getJSONArray("results")
        // An empty array gives the range 0..-1, so no results are added; each element is
        // re-serialized because FoodSearchResult takes JSON text.
        for (i in 0..array.length() - 1) {
            val f = array.getJSONObject(i).toString()
            a.add(FoodSearchResult(f))
        }

        a
    }


    val alternateNames: List<String> by lazy{
        val jsonAlts = getJSONArray("alternateNames")
        jsonAlts.toStringList()
    }


}
