/*
 * Parses a JSON config string and reads its flags once, at construction; getBoolean throws
 * JSONException when "enabled" is absent or not a boolean.
 */
package ai.jalbevan.passiosdk

import org.json.JSONObject

internal class DatabaseConfigJson(json: String) : JSONObject(json) {
    val enabled = getBoolean("enabled")
    val nutritionDB = JsonUtils.checkBoolean(this, "nutritionDB")
    val openfoodDB = JsonUtils.checkBoolean(this, "openfoodDB")
    val barcode = JsonUtils.checkBoolean(this, "barcode")
    val packagedFood = JsonUtils.checkBoolean(this, "packagedFood")
}
