package ai.jalbevan.passiosdk

import org.json.JSONObject

/**
 * Every instance is known to hold a boolean enabled field.
 */
class FeatureFlagJson : JSONObject {
    constructor(json: String) : super(json) {
        // Throws if "enabled" is missing or not a boolean
        this.getBoolean("enabled")
    }

}
