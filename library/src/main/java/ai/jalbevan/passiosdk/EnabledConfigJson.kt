/*
 * Parses a JSON string, and construction fails unless "enabled" reads as a boolean.
 */
package ai.jalbevan.passiosdk

import org.json.JSONObject

internal class EnabledConfigJson(json: String) : JSONObject(json) {

    init {
        getBoolean("enabled")
    }
}
