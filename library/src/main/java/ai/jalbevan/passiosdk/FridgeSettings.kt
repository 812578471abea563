/*
 * Parses JSON and requires a boolean "enabled" key, throwing JSONException when it is absent.
 */
package ai.jalbevan.passiosdk

import org.json.JSONObject

internal class FridgeSettings(json: String) : JSONObject(json) {
    val enabled = getBoolean("enabled")
}
