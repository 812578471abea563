package ai.jalbevan.passiosdk

import org.json.JSONObject

/**
 * Both values are read only on first access, and at most once each.
 */
internal class LazyValueJson(json: String) : JSONObject(json) {
    val firstLazy = lazy(UnitGetter(this))
    val secondLazy = lazy(JsonValueGetter(this))
}
