package ai.jalbevan.passiosdk

import org.json.JSONObject

internal class ConfigJsonObject(json: String) : JSONObject(json) {
    /**
     * "enabled" is required: getBoolean throws if it is missing or not a boolean. The other flags
     * go through LazyHelper.checkBoolean.
     */
    private val enabledField = getBoolean("enabled")
    private val nutritionDbField = LazyHelper.checkBoolean(this, "nutritionDB")
    private val openFoodDbField = LazyHelper.checkBoolean(this, "openfoodDB")
    private val volumeField = LazyHelper.checkBoolean(this, "volume")
    private val amountField = LazyHelper.checkBoolean(this, "amount")
}
