package ai.jalbevan.passiosdk

import org.json.JSONObject

@Suppress("UNCHECKED_CAST")
internal class FoodDatabaseConfigJson(json: String) : JSONObject(json) {

    /**
     * Read at construction, so a config without a boolean "enabled" throws JSONException here.
     */
    init {
        getBoolean("enabled")
        JsonUtils.requireKey(this, "nutritionDB")
        JsonUtils.requireKey(this, "openfoodDB")
        JsonUtils.requireKey(this, "barcode")
        JsonUtils.requireKey(this, "packagedFood")
        JsonUtils.requireKey(this, "volume")
        JsonUtils.requireKey(this, "amount")
    }

}
