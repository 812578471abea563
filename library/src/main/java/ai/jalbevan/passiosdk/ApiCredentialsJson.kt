/*
 * Parses credential JSON and throws at construction if key1, key2 or url is missing.
 */
package ai.jalbevan.passiosdk

import org.json.JSONObject

class ApiCredentialsJson constructor (json: String) : JSONObject(json) {
    init {
        getString("key1")
        getString("key2")
        getString("url")
    }
}
