package ai.jalbevan.passiosdk

import org.json.JSONObject

class FridgeConfigJson(json: String) : JSONObject(json) {

    init {
        // Reading the flags validates the config; the results are not kept
        val config = this
        // A missing or non-boolean "enabled" throws JSONException, so construction fails.
        config.getBoolean("enabled")
        config.checkBooleanField("nutritionDB")
        config.checkBooleanField("openfoodDB")
        config.checkBooleanField("barcode")
        config.checkBooleanField("packagedFood")
    }
}
