package ai.jalbevan.passiosdk

/**
 * Null when the item has no "branded" object. Otherwise it is built via LazyJsonObject6Factory.
 */
internal class BrandedLazy(private val json: JsonFoodItem) : Function0<BrandedInfoJson?> {

    override fun invoke(): BrandedInfoJson? = getObjectOrNull(json, "branded", LazyJsonObject6Factory)
}
