/*
 * Parses configuration JSON. getBoolean makes construction throw unless enabled is a boolean, and
 * checkBooleanField then runs on six feature flags.
 */
package ai.jalbevan.passiosdk

import org.json.JSONObject

class ConfigJson(json: String) : JSONObject(json) {

    init {
        getBoolean("enabled")
        checkBooleanField("nutritionDB")
        checkBooleanField("openfoodDB")
        checkBooleanField("barcode")
        checkBooleanField("packagedFood")
        checkBooleanField("volume")
        checkBooleanField("amount")
    }
}
