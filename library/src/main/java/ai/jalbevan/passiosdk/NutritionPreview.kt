/*
 * Wraps a nutrition JSON string; each field is read once, on first access, and getString throws if
 * its key is missing.
 */
package ai.jalbevan.passiosdk

import org.json.JSONObject

class NutritionPreview(json: String) : JSONObject(json) {
    val portion by lazy { this.getString("portion") }
    val calories by lazy { this.getString("calories") }
    val carbs by lazy { this.getString("carbs") }
    val protein by lazy { this.getString("protein") }
    val fat by lazy { this.getString("fat") }
    val fiber by lazy { this.getString("fiber") }
}
