/*
 * Parses a JSON string and defers three looked-up values until first read, using lazy.
 */
package ai.jalbevan.passiosdk

import org.json.JSONObject

class LazyJsonObject4(json: String) : JSONObject(json) {
    private val displayName by lazy(DisplayNameLookup(this))
    private val iconId by lazy(IconIdGetter(this))
    private val labelId by lazy(LabelIdGetter(this))
}
