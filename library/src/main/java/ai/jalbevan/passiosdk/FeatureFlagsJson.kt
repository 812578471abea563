/*
 * Construction throws JSONException on malformed JSON or when "enabled" is missing or not boolean.
 */
package ai.jalbevan.passiosdk

import org.json.JSONObject

@Suppress("UNCHECKED_CAST")
internal class FeatureFlagsJson(json: String) : JSONObject(json) {

    init {
        getBoolean("enabled")
    }

}
