/*
 * Parses a JSON string and reads its display name, icon ID and label ID lazily, each only on first
 * access.
 */
package ai.jalbevan.passiosdk

import org.json.JSONObject

internal class LazyJsonObject2 constructor(json: String) : JSONObject(json) {
    val displayLazy by lazy(DisplayNameGetter(this))
    val iconIdLazy by lazy(ReadIconId(this))
    val labelIdLazy by lazy(ReadLabelId(this))
}
