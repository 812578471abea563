/*
 * JSON label whose three string fields are read lazily; a missing one throws on first access.
 */
package ai.jalbevan.passiosdk

import org.json.JSONObject

class LabelJson(json: String) : JSONObject(json) {
    val displayName by lazy { getString("displayName") }
    val iconId by lazy { getString("iconId") }
    val labelId by lazy { getString("labelId") }
}
