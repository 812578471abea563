/*
 * Parses a meal JSON string and exposes its parts as lazily built properties, so each part is read
 * only on first access and then cached.
 */
package ai.jalbevan.passiosdk

import org.json.JSONObject

internal class MealJson(json: String) : JSONObject(json) {
    val source by lazy(BreakfastGetter(this))

    val source2 by lazy(ReadLunch(this))

    val source3 by lazy(DinnerSupplier(this))

    val snack: MealTimeJson? by lazy {
        JsonUtils.parseObject(
            this,
            "snack",
            { item -> MealTimeJson(item) })
    }

    val source4 by lazy(MacrosGetter(this))
}
