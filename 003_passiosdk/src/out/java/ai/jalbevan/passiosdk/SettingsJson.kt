/*
 * Parses the string as a JSON object, then runs hasBooleanKey on four keys during construction.
 */
package ai.jalbevan.passiosdk

import org.json.JSONObject

internal class SettingsJson(json: String) : JSONObject(json) {
    init {
        hasBooleanKey(this, "timeSpent")
        hasBooleanKey(this, "foundJalbevanIDs")
        hasBooleanKey(this, "enabled")
        hasBooleanKey(this, "photos")
    }
}
