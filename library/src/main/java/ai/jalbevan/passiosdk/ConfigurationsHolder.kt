/*
 * Parses JSON and reads three required strings; org.json getString throws JSONException when any
 * of them is missing.
 */
package ai.jalbevan.passiosdk

import org.json.JSONObject

internal class ConfigurationsHolder(json: String) : JSONObject(json) {
    val appId = getString("key1")
    val key = getString("key2")
    val dbUrl = getString("url")
}
