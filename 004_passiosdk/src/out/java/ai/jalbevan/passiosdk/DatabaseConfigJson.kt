package ai.jalbevan.passiosdk

import org.json.JSONObject

internal class DatabaseConfigJson(json: String) : JSONObject(json) {

    init {
        // "enabled" must be a boolean; the other keys go through getBooleanOrNull.
        getBoolean("enabled")
        JalbevanNetworkService.getBooleanOrNull(this, "nutritionDB")
        JalbevanNetworkService.getBooleanOrNull(this, "openfoodDB")
        JalbevanNetworkService.getBooleanOrNull(this, "volume")
        JalbevanNetworkService.getBooleanOrNull(this, "amount")
    }
}
