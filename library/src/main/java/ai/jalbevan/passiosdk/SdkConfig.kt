/*
 * Parses a JSON string and checks the required feature flags while it is constructed.
 */
package ai.jalbevan.passiosdk

import org.json.JSONObject

class SdkConfig(json: String) : JSONObject(json) {

    init {
        // If "enabled" is missing or not a boolean, getBoolean throws, and construction fails.
        getBoolean("enabled")
        JsonUtils.checkBoolean(this,"nutritionDB")
        JsonUtils.checkBoolean(this,"openfoodDB")
        JsonUtils.checkBoolean(this,"volume")
        JsonUtils.checkBoolean(this,"amount")
    }
}
