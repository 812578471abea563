/*
 * Parses a JSON string and reads its required enabled flag at construction.
 */
package ai.jalbevan.passiosdk

import org.json.JSONObject

internal class FeatureFlags(json: String) : JSONObject(json) {
    val enabled: Boolean = getBoolean("enabled")
}
