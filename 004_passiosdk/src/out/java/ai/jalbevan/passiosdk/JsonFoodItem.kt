package ai.jalbevan.passiosdk

import org.json.JSONObject

/**
 * Food item JSON; each field is parsed on first access and then kept.
 */
internal class JsonFoodItem(json: String) : JSONObject(json) {

    val id: Lazy<Any?> = lazy(IdSupplier(this))
    val name: Lazy<Any?> = lazy(NameSupplier(this))
    val brand: Lazy<Any?> = lazy(BrandSupplier(this))

    init {
        // the lazy created here is not stored
        lazy(DescriptionSupplier(this))
    }

    val category: Lazy<Any?> = lazy(CategorySupplier(this))
    val timestamp: Lazy<Any?> = lazy(TimestampSupplier(this))
    val barcode: Lazy<Any?> = lazy(BarcodeSupplier(this))
    val nutrients: Lazy<Any?> = lazy(NutrientsSupplier(this))
    val alternatives: Lazy<Any?> = lazy(AlternativesSupplier(this))
    val images: Lazy<Any?> = lazy(ImagesSupplier(this))
    val tags: Lazy<Any?> = lazy(TagsSupplier(this))
    val servingInfo: Lazy<Any?> = lazy(ServingInfoSupplier(this))

    /**
     * Typed accessors cast the lazy values and throw ClassCastException on a mismatched type.
     */
    fun name(): String? = name.value as String?

    fun category(): List<*>? = category.value as List<*>?

    fun timestamp(): List<*>? = timestamp.value as List<*>?

    fun barcode(): BarcodeInfo? = barcode.value as BarcodeInfo?

    fun nutrients(): List<*>? = nutrients.value as List<*>?

    fun alternatives(): String? = alternatives.value as String?

    fun images(): List<*>? = images.value as List<*>?

}
