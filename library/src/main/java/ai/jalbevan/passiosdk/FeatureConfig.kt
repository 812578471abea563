/*
 * Parses a JSON object string. Construction reads "enabled" with getBoolean, which throws
 * JSONException if it is missing or not boolean, then passes six feature keys to
 * checkBooleanField.
 */
package ai.jalbevan.passiosdk

import org.json.JSONObject

class FeatureConfig(json: String) : JSONObject(json) {

    init {
        this.getBoolean("enabled")
        checkBooleanField("nutritionDB");
        checkBooleanField("openfoodDB");
        checkBooleanField("barcode");
        checkBooleanField("packagedFood");
        checkBooleanField("volume");
        checkBooleanField("amount");
    }
}
