/*
 * Parses a JSON string, failing with JSONException if it is malformed, and adds five meal and
 * macro readers that each run at most once.
 */
package ai.jalbevan.passiosdk

import org.json.JSONObject

internal class CachedJsonObject(json: String): JSONObject(json) {
    val breakfastLazy = lazy(BreakfastSupplier(this))
    val lunchLazy = lazy(JsonFieldReaderTwo(this))
    val dinnerLazy = lazy(MealReader(this))
    val snackLazy = lazy(SnackGetter(this))
    val macrosLazy = lazy(DayMacrosGetter(this))
}
