/*
 * Parses a JSON string and exposes one required flag plus optional per-feature flags, which stay
 * nullable through getBooleanOrNull.
 */
package ai.jalbevan.passiosdk

import org.json.JSONObject

internal class NutritionConfig(json: String) : JSONObject(json) {

    val enabled: Boolean
    val nutritionDB: Boolean?
    val openFoodDB: Boolean?
    val barcode: Boolean?
    val packagedFood: Boolean?
    val volume: Boolean?
    val amount: Boolean?

    init {
        // org.json getBoolean throws JSONException when "enabled" is missing, so construction
        // fails without it.
        enabled = getBoolean("enabled")
        nutritionDB = getBooleanOrNull("nutritionDB")
        // The key is spelled "openfoodDB", which differs in case from the property name.
        openFoodDB = getBooleanOrNull("openfoodDB")
        barcode = getBooleanOrNull("barcode")
        packagedFood = getBooleanOrNull("packagedFood")
        volume = getBooleanOrNull("volume")
        amount = getBooleanOrNull("amount")
    }
}
