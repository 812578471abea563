/*
 * Wraps one search result, parsing the JSON string on construction, so malformed input throws
 * there. Every field is a lazy property computed once by the reader beside it. Check that reader
 * rather than the property name for the JSON key it reads.
 */
package ai.jalbevan.passiosdk

import org.json.JSONObject

internal class SearchResponseItem (json: String): JSONObject (json) {
    val title: String by lazy(DisplayNameSupplier(this))

    /**
     * brand, ingredients and refCode are nullable; the other fields come from non-null getters.
     */
    val brand: String? by lazy(BrandReader(this))

    val code: String by lazy(IconIdSupplier(this))

    private val eventType: String by lazy(EventTypeGetter(this))

    val servingSize: String by lazy(InternalIdGetter(this))

    val portions: List<FoodPortionJson> by lazy(PortionsParser(this))

    val ingredients: List<JsonFoodItem> by lazy(IngredientListLoader(this))

    val refCode: String? by lazy(SearchItemRefCodeGetter(this))
}
