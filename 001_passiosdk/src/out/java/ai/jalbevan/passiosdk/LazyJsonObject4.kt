/*
 * Parses a JSON string once and exposes three lazies whose suppliers read their fields only on
 * first access.
 */
package ai.jalbevan.passiosdk

import org.json.JSONObject

internal class LazyJsonObject4(s: String) : JSONObject(s) {
    val nameLazy = lazy(ProductNameReader(this))
    val unitLazy = lazy(UnitSupplier(this))
    val quantityLazy = lazy(ShortNameProvider(this))

    init {
        lazy(OriginProvider2(this))
    }
}
