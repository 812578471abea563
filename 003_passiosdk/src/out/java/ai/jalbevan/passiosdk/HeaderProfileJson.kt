/*
 * Wraps a JSON string, lazily reading headerKey and profileValue on first access.
 */
package ai.jalbevan.passiosdk

import org.json.JSONObject

class HeaderProfileJson(json: String) : JSONObject(json) {

    val headerKey: String by lazy { getString("headerKey") }
    val profileValue: String by lazy { getString("profileValue") }

}
