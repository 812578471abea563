/*
 * Parses food database config JSON and validates it at construction, so malformed input or a
 * missing or non-boolean "enabled" throws JSONException. Each remaining flag is then passed in
 * turn to JsonUtils.checkBoolean.
 */
package ai.jalbevan.passiosdk

import org.json.JSONObject

@Suppress("UNCHECKED_CAST")
internal class FoodDatabaseConfigJson(json: String) : JSONObject(json) {

    init {
        getBoolean("enabled")
        JsonUtils.checkBoolean(this, "nutritionDB")
        JsonUtils.checkBoolean(this, "openfoodDB")
        JsonUtils.checkBoolean(this, "barcode")
        JsonUtils.checkBoolean(this, "packagedFood")
        JsonUtils.checkBoolean(this, "volume")
        JsonUtils.checkBoolean(this, "amount")
    }

}
