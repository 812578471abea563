package ai.jalbevan.passiosdk

import org.json.JSONObject

/**
 * The JSONObject constructor parses first, so malformed JSON throws before any flag check runs.
 */
class FeatureFlags(json: String) : JSONObject(json) {
    // Every flag is read once on construction; a missing "enabled" throws
    init {
        getBoolean("enabled")
        PropertyReader.checkBooleanField(this, "nutritionDB")
        PropertyReader.checkBooleanField(this, "openfoodDB")
        PropertyReader.checkBooleanField(this, "barcode")
        PropertyReader.checkBooleanField(this, "packagedFood")
    }
}
