/*
 * Wraps a nutrient JSON entry whose fields are read lazily, each once on first access and then
 * cached.
 */
package ai.jalbevan.passiosdk

import org.json.JSONObject

public class NutrientEntry(json: String) : JSONObject(json) {

    public val timestamp: Long? by lazy {
        optTimestamp()
    }
    public val amount: Double? by lazy {
        optDoubleOrNull("amount")
    }
    public val nutrient: MeasurementJson? by lazy {
        optObjectOrNull("nutrient") { json -> MeasurementJson(json) }
    }
}
