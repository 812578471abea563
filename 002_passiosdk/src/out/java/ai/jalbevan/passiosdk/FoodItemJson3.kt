/*
 * Wraps a JSON text in a JSONObject and exposes its fields as lazy properties, so each field is
 * parsed on first access and then reused.
 */
package ai.jalbevan.passiosdk

import org.json.JSONObject

class FoodItemJson3 constructor(json: String) : JSONObject(json) {
    val foodId by lazy { optString("id") }
    val name by lazy { optString("name") }
    val iconId by lazy { optStringOrNull("iconId") }
    val timestamp by lazy { optStringOrNull("timestamp") }
    val nutrients by lazy { optObjectList("nutrients", NutrientFactory) }
    val portions by lazy { optObjectList("portions", PortionFactory) }
    /**
     * Unlike the opt* fields, getString throws JSONException when "branded" is missing, so reading
     * this property can fail; the text found is parsed into a FoodItemJson2.
     */
    val branded by lazy { FoodItemJson2(getString("branded")) }
    val origin by lazy { optObjectList("origin", OriginFactory) }
    val licenseCopy by lazy { optStringOrNull("licenseCopy") }
    val tags by lazy { optJSONArrayOrNull("tags")?.toStringList() }
    val refCode by lazy { optStringOrNull("refCode") }
}
