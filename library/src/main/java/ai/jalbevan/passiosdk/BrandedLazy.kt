package ai.jalbevan.passiosdk

/**
 * Null when the item has no "branded" object. Otherwise it is built via BrandedInfoJsonFactory.
 */
internal class BrandedLazy(private val json: JsonFoodItem) : Function0<BrandedInfoJson?> {

    override fun invoke(): BrandedInfoJson? = getObjectOrNull(json, "branded", BrandedInfoJsonFactory)
}
