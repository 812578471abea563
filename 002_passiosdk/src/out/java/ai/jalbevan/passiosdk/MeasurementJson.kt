/*
 * Wraps a measurement JSON object whose name, unit, shortName and origin are each read lazily on
 * first access and then cached.
 */
package ai.jalbevan.passiosdk

import org.json.JSONObject

internal class MeasurementJson(json: String) : JSONObject(json) {
	val name: String? by lazy { getStringOrNull("name") }
	val unit: String? by lazy { getStringOrNull("unit") }
	val shortName: String? by lazy { getStringOrNull("shortName") }
	private val origin: DataSourceJson? by lazy { getObjectOrNull("origin", OriginFactory) }
}
