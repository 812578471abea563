/*
 * Wraps a JSON string, exposing product fields that are each read on first access and then cached.
 */
package ai.jalbevan.passiosdk

import org.json.JSONObject

internal class ProductInfoJson(json: String) : JSONObject(json) {
    val owner by lazy { getStringOrNull("owner") }
    val productCode by lazy { getStringOrNull("productCode") }
    val ingredients by lazy { getStringOrNull("ingredients") }
    private val country by lazy { getStringOrNull("country") }
}
