/*
 * Parses JSON text and requires key1, key2 and url at construction, and a missing one throws
 * JSONException.
 */
package ai.jalbevan.passiosdk

import org.json.JSONObject

internal class CredentialsJson(json: String): JSONObject(json) {

    private val key1 = getString("key1")
    private val key2 = getString("key2")
    private val url = getString("url")

}
