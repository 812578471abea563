/*
 * Parses a product JSON string. owner and productCode are read lazily as nullable strings, and the
 * other fields come from lazily invoked getter objects.
 */
package ai.jalbevan.passiosdk

import org.json.JSONObject

internal class ProductJson(json: String) : JSONObject(json) {
    val owner: String? by lazy { JsonUtils.getStringOrNull(this, "owner") }

    val productCode: String? by lazy { JsonUtils.getStringOrNull(this, "productCode") }

    val source by lazy(IngredientsGetter(this))

    private val companylazyFields by lazy(CountryGetter(this))
}
