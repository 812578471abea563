/*
 * Parses nutrition JSON, lazily reading and caching the portion and each macronutrient on first
 * access.
 */
package ai.jalbevan.passiosdk

import org.json.JSONObject

class NutritionFacts(json: String): JSONObject(json) {

    internal val portion: FoodPortionJson by lazy {
        // Throws when "portion" is absent, because the nullable result is asserted.
        getObjectOrNull(this, "portion") { FoodPortionJson(it) }!!
    }

    /**
     * getDouble throws JSONException if the key is missing or non-numeric.
     */
    val calories: Double by lazy {
        getDouble("calories")
    }

    val carbs: Double by lazy {
        getDouble("carbs")
    }

    val protein: Double by lazy {
        getDouble("protein")
    }

    val fat: Double by lazy {
        getDouble("fat")

    }

    val fiber: Double by lazy {
        getDouble("fiber")
    }

}
