/*
 * Wraps a food record's JSON string as a JSONObject, so malformed JSON throws JSONException in the
 * constructor. Text fields are exposed through getters backed by lazy properties, so each key is
 * read only when first requested and then cached.
 */
package ai.jalbevan.passiosdk

import org.json.JSONArray
import org.json.JSONObject

@Suppress("EXPERIMENTAL_API_USAGE", "EXPERIMENTAL_UNSIGNED_LITERALS", "PARAMETER_NAME_CHANGED_ON_OVERRIDE", "PropertyName")
internal open class FoodJson(json: String) : JSONObject(json) {

    /**
     * Each getter forces its lazy value on first call; later calls return the cached string even
     * if the object is modified afterwards.
     */
    fun getBrandName() : String = brandName.value
    fun getDescription() : String = description.value
    fun getBarcode() : String = barcode.value
    fun getCategory() : String = category.value
    fun getSubtitle() : String = subtitle.value
    fun getImageUrl() : String = imageUrl.value
    fun getThumbnailUrl() : String = thumbnailUrl.value
    fun getServingUnit() : String = servingUnit.value

    /**
     * optString gives "" for a missing key, but a JSON null comes back as the text "null". title,
     * brandName and description turn that text into "".
     */
    private val title: Lazy<String> = lazy {
        optString("title").takeIf { it != "null" } ?: ""
    }
    private val brandName: Lazy<String> = lazy {
        optString("brandName").takeIf { it != "null" } ?: ""
    }
    private val description: Lazy<String> = lazy {
        optString("description").takeIf { it != "null" } ?: ""
    }
    /**
     * Unlike the fields above, referenceId, barcode, weight, category, subtitle, resultId,
     * refCode, recipeId and servingUnit keep a JSON null as the text "null".
     */
    private val referenceId: Lazy<String> = lazy {
        optString("referenceID") ?: ""
    }
    private val barcode: Lazy<String> = lazy {
        optString("barcode") ?: ""
    }
    private val weight: Lazy<String> = lazy {
        optString("weight") ?: ""
    }
    private val category: Lazy<String> = lazy {
        optString("category") ?: ""
    }
    private val subtitle: Lazy<String> = lazy {
        optString("subtitle") ?: ""
    }
    private val imageUrl: Lazy<String> = lazy {
        optString("imageUrl")?.takeIf { it != "null" } ?: ""
    }
    private val resultId: Lazy<String> = lazy {
        optString("resultID") ?: ""
    }
    private val thumbnailUrl: Lazy<String> = lazy {
        // The JSON key is thumbUrl, not thumbnailUrl.
        optString("thumbUrl")?.takeIf { it != "null" } ?: ""
    }
    private val refCode: Lazy<String> = lazy {
        optString("refCode") ?: ""
    }
    private val recipeId: Lazy<String> = lazy {
        optString("recipeID") ?: ""
    }
    private val servingUnit: Lazy<String> = lazy {
        optString("servingUnit") ?: ""
    }
    /**
     * optJSONObject and optJSONArray give null when the key is absent or holds a different type,
     * so these three can be null.
     */
    private val nutrients: Lazy<JSONObject?> = lazy {
        optJSONObject("nutrientPreview")
    }
    private val ingredients: Lazy<JSONObject?> = lazy {
        optJSONObject("ingredientStatement")
    }
    private val tags: Lazy<JSONArray?> = lazy {
        optJSONArray("tags")
    }


}
