/*
 * A JSON object whose results list and alternate names are parsed only when first read.
 */
package ai.jalbevan.passiosdk

internal class ParsedJsonObject(json: String) : LazyJsonObject(json) {
    val resultsLazy: Lazy<List<BrandJson>> = lazy(ResultsParser(this))

    val alternateNamesLazy: Lazy<List<String>> = lazy(AlternateNamesLookup(this))
}
