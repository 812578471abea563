/*
 * Wraps usage JSON and defers search-result parsing until lazyFields is first read.
 */
package ai.jalbevan.passiosdk

internal class LazyJsonModel(json: String) : UsageJson(json) {

    val lazyFields = lazy(SearchResultsParser(this))

    init {
        lazy(AlternativesParser(this))
    }
}
