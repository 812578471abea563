package ai.jalbevan.passiosdk

import org.json.JSONObject

/**
 * The JSON is parsed once, and each lazy field computes its value on first access and keeps it.
 */
internal class CachedJsonObject(json: String): JSONObject(json) {
    val lazyA = lazy(JsonFieldReader(this))
    val lazyB = lazy(JsonFieldReaderTwo(this))
    val lazyC = lazy(MealReader(this))
    val lazyD = lazy(MealCountReader(this))
    val lazyE = lazy(MacrosReader(this))
}
