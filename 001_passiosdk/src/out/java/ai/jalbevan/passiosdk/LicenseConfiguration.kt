/*
 * Checks the whole license document during construction. getJSONObject, getString and getInt throw
 * JSONException for a missing or wrongly typed field, so such a document fails in the constructor.
 * Only until and daysToCheckLicense are kept, and toString returns the original text.
 */
package ai.jalbevan.passiosdk

import org.json.JSONObject

/**
 * Parses license configuration JSON with fields: configurationsFile, until,
 * trialMode, daysToCheckLicense, projects, developer.
 */
internal class LicenseConfiguration(private val json: String) : JSONObject(json) {
    val until: String
    val daysToCheckLicense: Int

    init {
        ConfigurationsHolder(getJSONObject("configurationsFile").toString())
        until = getString("until")
        ValidatedJsonObject(getJSONObject("trialMode").toString())
        daysToCheckLicense = getInt("daysToCheckLicense")
        RemoteModelsJson(getJSONObject("projects").toString())
        getString("developer")
    }

    override fun toString(): String = json
}
