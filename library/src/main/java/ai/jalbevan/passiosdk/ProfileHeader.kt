/*
 * Reads headerKey and profileValue lazily; a missing key throws on first access.
 */
package ai.jalbevan.passiosdk

import org.json.JSONObject

class ProfileHeader(json: String) : JSONObject(json) {

    val headerKey: String by lazy { getString("headerKey") }
    val profileValue: String by lazy { getString("profileValue") }

}
