package ai.jalbevan.passiosdk

import org.json.JSONObject

/**
 * The JSONObject constructor parses first, so malformed JSON throws before any flag check runs.
 */
class FeatureFlags(json: String) : JSONObject(json) {
    // Every flag is read once on construction; a missing "enabled" throws
    init {
        getBoolean("enabled")
        checkBooleanField("nutritionDB")
        checkBooleanField("openfoodDB")
        checkBooleanField("barcode")
        checkBooleanField("packagedFood")
    }
}
