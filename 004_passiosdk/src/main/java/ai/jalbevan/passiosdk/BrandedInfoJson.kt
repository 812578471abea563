package ai.jalbevan.passiosdk

import org.json.JSONObject

internal class BrandedInfoJson(json: String) : JSONObject(json) {
    /**
     * Each getter runs only on first access to its value, then the result is cached.
     */
    val firstLazy: Lazy<String?> = lazy(OwnerLookup(this))

    val secondLazy: Lazy<String?> = lazy(ProductCodeGetter(this))

    val propertyLazy: Lazy<String?> = lazy(IngredientsProvider(this))

    init {
        lazy(CountrySupplier(this))
    }

    /**
     * Throws ClassCastException if the getter yields a non-String.
     */
    @JvmName("secondLazyValue")
    fun getSecondLazy(): String {
        return this.secondLazy.value as String
    }

    @JvmName("propertyLazyValue")
    fun getPropertyLazy(): String {
        return this.propertyLazy.value as String
    }
}
