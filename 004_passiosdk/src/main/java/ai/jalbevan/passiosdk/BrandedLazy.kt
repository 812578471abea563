package ai.jalbevan.passiosdk

/**
 * Null when the item has no "branded" object. Otherwise it is built via LazyJsonObject6Factory.
 */
internal class BrandedLazy(private val json: JsonFoodItem) : Function0<LazyJsonObject6?> {

    override fun invoke(): LazyJsonObject6? = getObjectOrNull(json, "branded", LazyJsonObject6Factory)
}
