package ai.jalbevan.passiosdk

/**
 * Null when the item has no "branded" object. Otherwise it is built via JsonToBranded.
 */
internal class BrandedLazy(private val json: JsonFoodItem) : Function0<LazyJsonObject6?> {

    override fun invoke(): LazyJsonObject6? = json.getObjectOrNull("branded", JsonToBranded)
}
