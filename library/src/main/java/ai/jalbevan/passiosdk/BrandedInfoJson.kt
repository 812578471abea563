/*
 * A JSON object whose owner, product code and ingredients are read through helper functions only
 * on first access.
 */
package ai.jalbevan.passiosdk

import org.json.JSONObject

internal class BrandedInfoJson(json: String) : JSONObject(json) {
    val ownerLazy: Lazy<String?> = lazy(OwnerLookup(this))

    val productCodeLazy: Lazy<String?> = lazy(ProductCodeGetter(this))

    val ingredientsLazy: Lazy<String?> = lazy(IngredientsProvider(this))

    init {
        lazy(CountrySupplier(this))
    }

    @JvmName("productCodeValue")
    fun getProductCode(): String {
        // Throws if the lazy value is null, because the cast is to non-null String.
        return this.productCodeLazy.value as String
    }

    @JvmName("ingredientsValue")
    fun getIngredients(): String {
        return this.ingredientsLazy.value as String
    }
}
