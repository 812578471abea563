/*
 * Parses a device configuration JSON string and, during construction, reads each named section
 * through readSection with its own wrapper constructor.
 */
package ai.jalbevan.passiosdk

import org.json.JSONObject

class DeviceConfig(json: String) : JSONObject(json) {

    init {
        val remodelAR = readSection("remodelAR", ::FeatureFlagsJson)
        val airfryer = readSection("airfryer", ::RemoteConfig)
        val fridge = readSection("fridge", ::SdkConfig)
        // fridge is read twice, once as SdkConfig and once as SettingsJson.
        val fridgeSettings = readSection("fridge", ::SettingsJson)
        val nutrition = readSection("nutrition", ::FoodDatabaseConfigJson)
        val platform = readSection("platform", ::FeatureConfigJson)
    }

}
