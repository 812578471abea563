/*
 * Wraps a JSON object whose fields are read lazily on first access; id and source are required.
 */
package ai.jalbevan.passiosdk

import org.json.JSONObject

internal class SourceInfo(json: String) : JSONObject(json) {
    val id: String by lazy { getString("id") }
    val source: String by lazy { getString("source") }
    val dataType: String? by lazy { getStringOrNull("dataType") }
    val timestamp: String? by lazy { getStringOrNull("timestamp") }
}
