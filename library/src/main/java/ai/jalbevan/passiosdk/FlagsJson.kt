/*
 * Construction throws a JSONException unless "enabled" reads as a boolean.
 */
package ai.jalbevan.passiosdk

import org.json.JSONObject

internal class FlagsJson(json: String) : JSONObject(json) {
    init {
        getBoolean("enabled")
    }
}
