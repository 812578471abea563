package ai.jalbevan.passiosdk

import org.json.JSONObject

internal class DatabaseConfigJson(json: String) : JSONObject(json) {

    init {
        // "enabled" must be a boolean; the other keys go through checkBooleanField.
        getBoolean("enabled")
        checkBooleanField("nutritionDB")
        checkBooleanField("openfoodDB")
        checkBooleanField("volume")
        checkBooleanField("amount")
    }
}
