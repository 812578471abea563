/*
 * Parses JSON eagerly; three lazy properties each compute once, on first access, from it.
 */
package ai.jalbevan.passiosdk

import org.json.JSONObject

internal class LazyParsedJsonObjectTwo(json: String) : JSONObject(json) {
    val stepsLazy = lazy(NameLambda(this))
    val mealLazy = lazy(PortionQuantitySupplier(this))
    val itemsLazy = lazy(PortionSizeSupplier(this))
}
