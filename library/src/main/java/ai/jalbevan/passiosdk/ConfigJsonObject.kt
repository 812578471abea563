package ai.jalbevan.passiosdk

import org.json.JSONObject

internal class ConfigJsonObject(json: String) : JSONObject(json) {
    /**
     * "enabled" is required: getBoolean throws if it is missing or not a boolean. The other flags
     * go through JsonUtils.checkBoolean.
     */
    private val enabledField = getBoolean("enabled")
    private val nutritionDbField = JsonUtils.checkBoolean(this, "nutritionDB")
    private val openFoodDbField = JsonUtils.checkBoolean(this, "openfoodDB")
    private val volumeField = JsonUtils.checkBoolean(this, "volume")
    private val amountField = JsonUtils.checkBoolean(this, "amount")
}
