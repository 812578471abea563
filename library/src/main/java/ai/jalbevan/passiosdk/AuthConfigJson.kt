package ai.jalbevan.passiosdk

import org.json.JSONObject

/**
 * JSON object that must contain the string values "key1", "key2" and "url".
 */
internal class AuthConfigJson(json: String) : JSONObject(json) {
  /**
   * Construction fails early, so any built instance always has all three values.
   */
  init {
    // Each value is required; getString throws if one is missing.
    getString("key1")
    getString("key2")
    getString("url")
  }
}
