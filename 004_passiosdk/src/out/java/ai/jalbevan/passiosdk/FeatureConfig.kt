package ai.jalbevan.passiosdk

import org.json.JSONObject

class FeatureConfig(json: String) : JSONObject(json) {

    /**
     * getBoolean throws JSONException when "enabled" is missing or not a boolean, so a bad config
     * fails at construction.
     */
    init {
        this.getBoolean("enabled")
        JsonUtils.checkBooleanField(this, "nutritionDB");
        JsonUtils.checkBooleanField(this, "openfoodDB");
        JsonUtils.checkBooleanField(this, "barcode");
        JsonUtils.checkBooleanField(this, "packagedFood");
        JsonUtils.checkBooleanField(this, "volume");
        JsonUtils.checkBooleanField(this, "amount");
    }
}
