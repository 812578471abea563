/*
 * Parses JSON and fails construction unless enabled is a boolean and each listed section passes
 * checkSection.
 */
package ai.jalbevan.passiosdk

import org.json.JSONObject

class SdkConfig(json: String) : JSONObject(json) {
    init {
        getBoolean("enabled")
        checkSection("nutritionDB")
        checkSection("openfoodDB")
        checkSection("barcode")
        checkSection("packagedFood")
    }
}
