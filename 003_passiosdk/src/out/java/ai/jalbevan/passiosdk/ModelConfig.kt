package ai.jalbevan.passiosdk

import org.json.JSONObject

internal class ModelConfig(json: String): JSONObject(json) {
    val remodelAR: ConfigJson2? = optObject(this, "remodelAR", ::ConfigJson2)
    val airfryer: SdkConfig? = optObject(this, "airfryer", ::SdkConfig)
    val fridge: ConfigJson3? = optObject(this, "fridge", ::ConfigJson3)
    /**
     * Reads the same "fridge" key as fridge, parsed as a different type.
     */
    val secondaryFridge: FlagsJson? = optObject(this, "fridge", ::FlagsJson)
    val nutrition: ConfigJson? = optObject(this, "nutrition", ::ConfigJson)
    val platform: FeatureFlags? = optObject(this, "platform", ::FeatureFlags)
}
