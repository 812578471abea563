/*
 * Parses a JSON string and exposes two string fields, each read once on first access.
 */
package ai.jalbevan.passiosdk

import org.json.JSONObject

internal class HeaderProfileJson (json: String): JSONObject (json) {
    val headerKey: String by lazy(HeaderKeyReader(this))

    val profileValue: String by lazy(ProfileValueGetter(this))
}
