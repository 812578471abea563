/*
 * Parses a food JSON string and exposes three values as lazy properties, each backed by its own
 * initializer.
 */
package ai.jalbevan.passiosdk

import org.json.JSONObject

class LazyFoodJson(json: String) : JSONObject(json) {
    val firstLazy = lazy(RatingLambda(this))
    val secondLazy = lazy(HighlightedIngredientsLambda(this))
    val thirdLazy = lazy(NameLazyInit(this))
}
