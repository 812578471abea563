package ai.jalbevan.passiosdk

import org.json.JSONObject

class SdkConfig(json: String) : JSONObject(json) {

    init {
        // getBoolean throws if "enabled" is missing or not a boolean, so construction fails.
        getBoolean("enabled")
        hasBooleanKey(this,"nutritionDB")
        hasBooleanKey(this,"openfoodDB")
        hasBooleanKey(this,"volume")
        hasBooleanKey(this,"amount")
    }
}
