package ai.jalbevan.passiosdk

import org.json.JSONObject

/**
 * Json describing a single data source, with its fields read lazily.
 */
internal class DataSourceJson(json: String) : JSONObject(json) {

    /**
     * Read on first access, so a missing key throws JSONException then, not at construction.
     */
    val source: String by lazy { getString("source") }

    val id: String by lazy { getString("id") }

    private val dataType by lazy { getStringOrNull("dataType") }

    private val timestamp by lazy { getStringOrNull("timestamp") }
}
