/*
 * Parses license JSON when constructed and keeps until and daysToCheckLicense; toString returns
 * the original text.
 */
package ai.jalbevan.passiosdk

import org.json.JSONObject

internal class LicenseConfig(internal val json: String) : JSONObject(json) {
    val until: String
    val daysToCheckLicense: Int

    /**
     * A missing key or a wrong type makes get* throw JSONException, so construction fails.
     */
    init {
        val configurationsJson = getJSONObject("configurationsFile")
        CredentialsJson(configurationsJson.toString())
        until = getString("until")
        val trialMode = getJSONObject("trialMode")
        UsageStatsJson(trialMode.toString())
        daysToCheckLicense = getInt("daysToCheckLicense")
        val projectsJson = getJSONObject("projects")
        DeviceConfig(projectsJson.toString())
        val developer = getString("developer")
    }

    override fun toString(): String {
        return json
    }
}
