/*
 * Wraps a food item JSON object and exposes its fields as lazy properties, each parsed on first
 * access and then cached; nested arrays are built through factories such as FoodItemFactory.
 */
package ai.jalbevan.passiosdk

import org.json.JSONObject

internal class FoodItemJson(
    json: String
) : JSONObject(json) {

    val id by lazy { optString("id") }

    val name by lazy { optString("name") }
    val iconId by lazy { optStringOrNull("iconId") }

    private val timestamp by lazy { optStringOrNull("timestamp") }

    val nutrients by lazy { parseObjectListOrNull("nutrients", FoodItemFactory) }
    val portions by lazy { parseObjectListOrNull("portions", PortionFactory) }
    /**
     * getString throws JSONException on first access if "branded" is missing.
     */
    val branded by lazy { ProductInfoJson(getString("branded")) }
    val origin by lazy { parseObjectListOrNull("origin", SearchResultFactory) }

    val licenseCopy by lazy { optStringOrNull("licenseCopy") }
    val tags by lazy { optJsonArrayOrNull("tags")?.toStringList() }

    val refCode by lazy { optStringOrNull("refCode") }
}
