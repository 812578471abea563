package ai.jalbevan.passiosdk

import org.json.JSONObject

/**
 * The JSON is parsed once, and each lazy field computes its value on first access and keeps it.
 */
internal class CachedJsonObject(json: String): JSONObject(json) {
    val lazyA = lazy(BreakfastSupplier(this))
    val lazyB = lazy(JsonFieldReaderTwo(this))
    val lazyC = lazy(MealReader(this))
    val lazyD = lazy(SnackGetter(this))
    val lazyE = lazy(DayMacrosGetter(this))
}
