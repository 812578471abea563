/*
 * An abstract JSONObject base parsed from a string; invalid JSON throws JSONException.
 */
package ai.jalbevan.passiosdk

import org.json.JSONObject

internal abstract class LazyJsonObject(json: String) : JSONObject(json) {
    init {
        lazy { UsageReader(this) }
    }
}
