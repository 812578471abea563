package ai.jalbevan.passiosdk

import org.json.JSONObject

/**
 * JSON feature configuration; the `enabled` flag is read when the object is created.
 */
internal class FeatureConfigJson(json: String) : JSONObject(json) {
    /**
     * Read eagerly, so a missing or non-boolean "enabled" throws JSONException during
     * construction.
     */
    val enabled: Boolean = this.getBoolean("enabled")
}
