/*
 * Wraps one food item's JSON and exposes its fields as lazy values. Each value is computed once,
 * on first access, by a getter object that reads from this same JSONObject. The accessor functions
 * only unwrap these values, and some return wider types such as List<*>.
 */
package ai.jalbevan.passiosdk

import org.json.JSONObject

internal class JsonFoodItem(json: String) : JSONObject(json) {

    /**
     * The superclass constructor has already parsed the JSON, so each getter sees the full object
     * whenever it first runs.
     */
    val licenseCopy: Lazy<String?> = lazy(LicenseCopyLookup(this))
    val name: Lazy<String?> = lazy(NameGetter(this))
    val iconId: Lazy<String?> = lazy(IconIdLambda(this))

    // the item's own "id", read by JalbevanIngredient and JalbevanFoodItem.fromUPCResponse
    val id: Lazy<String?> = lazy(JsonFoodItemIdGetter(this))

    val refCode: Lazy<String?> = lazy(RefCodeGetter(this))
    val timestamp: Lazy<Any?> = lazy(TimestampGetter(this))
    val concerns: Lazy<List<Int>?> = lazy(ConcernsReader(this))
    val portions: Lazy<List<FoodPortionJson>?> = lazy(PortionsGetter(this))
    val nutrients: Lazy<List<ParsedJson>?> = lazy(NutrientsLambda(this))
    val tags: Lazy<List<String>?> = lazy(TagsProvider(this))
    val origins: Lazy<List<SourcedJson>?> = lazy(OriginProvider(this))
    val branded: Lazy<BrandedInfoJson?> = lazy(BrandedLazy(this))

    /**
     * Typed accessors return the lazy values.
     */
    fun name(): String? = name.value as String?

    fun refCode(): String? = refCode.value

    fun timestamp(): Any? = timestamp.value

    fun concerns(): List<Int>? = concerns.value

    fun portions(): List<*>? = portions.value as List<*>?

    fun nutrients(): List<ParsedJson>? = nutrients.value

    fun tags(): List<*>? = tags.value as List<*>?

}
