/*
 * Parses a license JSON string, keeping it both as a JSONObject and as raw text. On construction
 * it pulls out the until string, the daysToCheckLicense interval and the developer. It also takes
 * three nested objects, each re-serialized and wrapped in its own type.
 */
package ai.jalbevan.passiosdk

import org.json.JSONObject

class LicenseInfo(
  val json: String
): JSONObject(json) {
  val until: String
  private val configInfo: ApiCredentialsJson
  private val usageStats: UsageStatsJsonObject
  val daysToCheckLicense: Int
  private val projects: SupportedPlatformsJson
  private val developer: String
  
  /**
   * Returns the original input text instead of JSONObject's re-serialized form, so key order and
   * formatting are kept.
   */
  override fun toString(): String {
    return this.json
  }

  /**
   * Every listed key must be present with the expected type, because JSONObject's get methods
   * throw JSONException otherwise, and that makes construction fail.
   */
  init {

    val conf = getJSONObject("configurationsFile").toString()
    configInfo = ApiCredentialsJson(conf)
    until = getString("until")
    val trial = getJSONObject("trialMode").toString()
    usageStats = UsageStatsJsonObject(trial)
    daysToCheckLicense = getInt("daysToCheckLicense")
    val proj = getJSONObject("projects").toString()
    projects = SupportedPlatformsJson(proj)
    developer = getString("developer")

  }
}
