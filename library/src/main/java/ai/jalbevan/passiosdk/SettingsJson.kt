/*
 * Parses JSON text and reads a required boolean "enabled", throwing JSONException when it is
 * absent.
 */
package ai.jalbevan.passiosdk

import org.json.JSONObject

internal class SettingsJson(json: String): JSONObject(json) {

    val enabled = getBoolean("enabled")

}
