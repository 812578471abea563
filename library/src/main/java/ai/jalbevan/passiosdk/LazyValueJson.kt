/*
 * Parses a JSON string and reads its unit and value only once each, on first access.
 */
package ai.jalbevan.passiosdk

import org.json.JSONObject

internal class LazyValueJson(json: String) : JSONObject(json) {
    val unitLazy = lazy(UnitGetter(this))
    val valueLazy = lazy(JsonValueGetter(this))
}
