/*
 * Parses JSON and adds three readers that each run at most once.
 */
package ai.jalbevan.passiosdk

import org.json.JSONObject

internal class CachedJsonRecord(json: String): JSONObject(json) {
    val dayNumberLazy = lazy(DayNumberGetter(this))
    val dayTitleLazy = lazy(DayTitleGetter(this))
    val mealsLazy = lazy(MealGetter(this))
}
