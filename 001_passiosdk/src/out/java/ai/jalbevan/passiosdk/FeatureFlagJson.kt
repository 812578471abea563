/*
 * Parses a JSON string and reads its required "enabled" boolean at construction.
 */
package ai.jalbevan.passiosdk

import org.json.JSONObject

internal class FeatureFlagJson(json: String) : JSONObject(json) {
    val enabled = getBoolean("enabled")
}
