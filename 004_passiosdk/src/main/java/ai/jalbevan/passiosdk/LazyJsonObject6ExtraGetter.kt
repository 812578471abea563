package ai.jalbevan.passiosdk

/**
 * Reads the fourth field of a "branded" object, its "country" (null when absent); LazyJsonObject6's
 * other getters read owner, productCode and ingredients.
 */
internal class LazyJsonObject6ExtraGetter(private val source: LazyJsonObject6) : () -> String? {
    override fun invoke(): String? = JsonUtils.getStringOrNull(source, "country")
}
