package ai.jalbevan.passiosdk

import org.json.JSONObject

class ConfigJson(json: String) : JSONObject(json) {

    init {
        // Checked at construction, so a missing "enabled" throws right away.
        getBoolean("enabled")
        hasBooleanKey("nutritionDB")
        hasBooleanKey("openfoodDB")
        hasBooleanKey("barcode")
        hasBooleanKey("packagedFood")
        hasBooleanKey("volume")
        hasBooleanKey("amount")
    }
}
