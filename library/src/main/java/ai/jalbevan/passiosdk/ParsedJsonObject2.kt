/*
 * Parses a JSON string and exposes its name, the value nested under config, and shortName and unit
 * through separate reader delegates, each resolved lazily on first access.
 */
package ai.jalbevan.passiosdk

import org.json.JSONObject

internal class ParsedJsonObject2(
    json: String
) : JSONObject(json) {
    val name by lazy {
        this.getString("name")
    }
    private val config by lazy {
        this.getJSONObject("config")
    }
    /**
     * Reading value forces config first, so a missing config object or value key throws here.
     */
    val value by lazy {
        config.getString("value")
    }
    private val origin by lazy {
        this.getString("origin")
    }
    // the nutrient's "shortName" and "unit", read by JalbevanNutrients
    val shortName by lazy(ShortNameGetter(this))
    val unit by lazy(UnitReader(this))
}
