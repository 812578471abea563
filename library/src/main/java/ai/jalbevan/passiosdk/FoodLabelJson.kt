/*
 * Parses the JSON when constructed, and each lazy property reads its key on first access, throwing
 * a JSONException if that key is absent.
 */
package ai.jalbevan.passiosdk

import org.json.JSONObject

class FoodLabelJson(json: String) : JSONObject(json) {
    val displayName by lazy { getString("displayName") }
    val iconId by lazy { getString("iconId") }
    val labelId by lazy { getString("labelId") }
}
