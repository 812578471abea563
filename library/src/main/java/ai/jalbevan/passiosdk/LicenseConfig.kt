/*
 * Parses license JSON, and construction fails with JSONException when a required key is missing or
 * has the wrong type; the nested sections are checked by building throwaway parser objects.
 */
package ai.jalbevan.passiosdk

import org.json.JSONObject

// License file; the nested sections are validated by parsing them on construction.
internal class LicenseConfig(val json: String) : JSONObject(json) {
    val daysToCheck: Int
    val until: String

    init {
        val configurationsFile = getJSONObject("configurationsFile")
        AuthConfigJson(configurationsFile.toString())
        until = getString("until")
        val trialMode = getJSONObject("trialMode")
        SettingsJson(trialMode.toString())
        daysToCheck = getInt("daysToCheckLicense")
        val projects = getJSONObject("projects")
        ModelConfig(projects.toString())
        val developer = getString("developer")
    }

    override fun toString(): String {
        // Returns the original text instead of JSONObject's re-serialized form.
        return json
    }
}
