/*
 * Parses a JSON string and lazily reads its optional unit and numeric value.
 */
package ai.jalbevan.passiosdk

import org.json.JSONObject

class MeasurementJson(json: String): JSONObject(json) {

    val unit: String? by lazy {
        getStringOrNull("unit")
    }

    val value: Double? by lazy {
        getDoubleOrNull("value")
    }

}
