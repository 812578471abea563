package ai.jalbevan.passiosdk

import org.json.JSONObject

/**
 * Throws JSONException when the string is not a valid JSON object.
 */
class RemodelArConfigJson(json: String) : JSONObject(json) {
    init {
        // Fails fast if the "enabled" flag is missing or not a boolean
        getBoolean("enabled")
    }
}
