/*
 * Wraps a JSON string and reads its amount and nutrient fields lazily, on first access.
 */
package ai.jalbevan.passiosdk

import org.json.JSONObject

class NutrientRecord(data: String): JSONObject(data) {
    val timestamp by lazy {
        recordId
    }

    val amount by lazy {
        optDoubleOrNull("amount")
    }

    val nutrient by lazy {
        optObject("nutrient", StringToItemFunction)
    }
}
