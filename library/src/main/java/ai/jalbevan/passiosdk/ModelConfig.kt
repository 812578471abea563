/*
 * Turns a JSON string into typed, nullable sections, each read by key through getObjectOrNull with
 * its own constructor reference.
 */
package ai.jalbevan.passiosdk

import org.json.JSONObject

/**
 * The JSONObject constructor throws JSONException on malformed text, and it runs before the
 * property initializers, so they read already parsed data.
 */
internal class ModelConfig(json: String): JSONObject(json) {
    val remodelAR: RemodelArConfigJson? = getObjectOrNull(this, "remodelAR", ::RemodelArConfigJson)
    val airfryer: SdkConfig? = getObjectOrNull(this, "airfryer", ::SdkConfig)
    val fridge: FridgeConfigJson? = getObjectOrNull(this, "fridge", ::FridgeConfigJson)
    /**
     * Reads the same "fridge" key as fridge, parsed as a different type.
     */
    val secondaryFridge: FlagsJson? = getObjectOrNull(this, "fridge", ::FlagsJson)
    val nutrition: ConfigJson? = getObjectOrNull(this, "nutrition", ::ConfigJson)
    val platform: FeatureFlags? = getObjectOrNull(this, "platform", ::FeatureFlags)
}
