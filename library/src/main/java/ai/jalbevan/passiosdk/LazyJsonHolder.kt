/*
 * JSONObject parsed from the given string when the object is constructed.
 */
package ai.jalbevan.passiosdk

import org.json.JSONObject

internal class LazyJsonHolder (json: String) : JSONObject(json) {
  init {
    lazy(TokensUsedGetter(this))
  }
}
