/*
 * Parses the JSON text on construction and keeps four lazy values, each computed from this object
 * on first access.
 */
package ai.jalbevan.passiosdk

import org.json.JSONObject

internal class LazyJsonObject(json: String) : JSONObject(json) {
    private val primaryLazy = lazy(SourceGetter(this))
    private val secondaryLazy = lazy(IdGetter(this))
    private val tertiaryLazy = lazy(DataTypeProvider(this))
    private val quaternaryLazy = lazy(TimestampGetter(this))
}
