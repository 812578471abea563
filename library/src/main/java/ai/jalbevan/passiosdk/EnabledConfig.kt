/*
 * Parses a JSON string and fails construction with JSONException unless enabled can be read as a
 * boolean.
 */
package ai.jalbevan.passiosdk

import org.json.JSONObject

internal class EnabledConfig(json: String) : JSONObject(json) {
    init {
        getBoolean("enabled")
    }
}
