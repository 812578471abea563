/*
 * Lazily parses a search response into FoodSearchResult objects and a string list of alternate
 * names, each built once on first access.
 */
package ai.jalbevan.passiosdk

internal class ParsedSearchResult(json: String) : UsageResponse(json) {
  val results by lazy {
    val resultsJson = getJSONArray("results")
    val results = mutableListOf<FoodSearchResult>()
    for (i in 0 until resultsJson.length()) {
      // Each entry is re-serialized to a string for the FoodSearchResult constructor.
      results.add(FoodSearchResult(resultsJson.getJSONObject(i).toString()))
    }
    results
  }

  val alternateNames by lazy {
    getJSONArray("alternateNames").toStringList()
  }
}
