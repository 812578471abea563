/*
 * Wraps a JSON response whose results array becomes a list of LazyJsonRecord objects, one per
 * element, built on first access.
 */
package ai.jalbevan.passiosdk

internal class ResultsJsonObject(json: String) : UsageJson(json) {

    val results: List<LazyJsonRecord> by lazy {
        val list = mutableListOf<LazyJsonRecord>()
        val jsonArray = getJSONArray("results")
        for (i in 0 until jsonArray.length()) {
            // Each element is turned back into text because LazyJsonRecord is built from a string.
            // A missing results key throws here, on first access.
            val jsonData = jsonArray.getJSONObject(i).toString()
            val brandResults = LazyJsonRecord(jsonData)
            list.add(brandResults)
        }
        list
    }

    val items by lazy {
        AlternateNamesProvider(this)()
    }
}
