package ai.jalbevan.passiosdk

import org.json.JSONObject

/**
 * Food item JSON; each field is parsed on first access and then kept.
 */
internal class JsonFoodItem(json: String) : JSONObject(json) {

    val id: Lazy<String?> = lazy(LicenseCopyLookup(this))
    val name: Lazy<String?> = lazy(NameGetter(this))
    val brand: Lazy<String?> = lazy(IconIdLambda(this))

    // the item's own "id", read by JalbevanIngredient and JalbevanFoodItem.fromUPCResponse
    val description: Lazy<String?> = lazy(JsonFoodItemIdGetter(this))

    val category: Lazy<String?> = lazy(RefCodeGetter(this))
    val timestamp: Lazy<Any?> = lazy(TimestampGetter(this))
    val barcode: Lazy<List<Int>?> = lazy(ConcernsReader(this))
    val nutrients: Lazy<List<LazyJsonObject5>?> = lazy(PortionsGetter(this))
    val alternatives: Lazy<List<ParsedJson>?> = lazy(NutrientsLambda(this))
    val images: Lazy<List<String>?> = lazy(TagsProvider(this))
    val tags: Lazy<List<SourcedJson>?> = lazy(OriginProvider(this))
    val servingInfo: Lazy<BrandedInfoJson?> = lazy(BrandedLazy(this))

    /**
     * Typed accessors cast the lazy values and throw ClassCastException on a mismatched type.
     */
    fun name(): String? = name.value as String?

    fun category(): List<*>? = category.value as List<*>?

    fun timestamp(): List<*>? = timestamp.value as List<*>?

    fun barcode(): List<Int>? = barcode.value

    fun nutrients(): List<*>? = nutrients.value as List<*>?

    fun alternatives(): String? = alternatives.value as String?

    fun images(): List<*>? = images.value as List<*>?

}
