/*
 * Parses a nutrition JSON string and exposes weight, calories, protein and carbs as lazy
 * properties, each computed on first access and then cached.
 */
package ai.jalbevan.passiosdk

import org.json.JSONObject

internal class NutritionJson(json: String) : JSONObject(json) {
    val weight: LazyValueJson? by lazy {
        JsonUtils.parseObject(
            this,
            "weight",
            { item -> LazyValueJson(item) })
    }

    val calories by lazy(ReadName(this))

    val protein by lazy(QuantityLazyValue(this))

    val carbs by lazy(SuggestedQuantityReader(this))
}
