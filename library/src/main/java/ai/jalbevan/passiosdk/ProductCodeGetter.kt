/*
 * Returns the "productCode" string of productNode through JsonUtils.getStringOrNull.
 */
package ai.jalbevan.passiosdk


internal class ProductCodeGetter(
    private val productNode: BrandedInfoJson
) : Function0<String?> {

    override fun invoke(): String? {
        return JsonUtils.getStringOrNull(productNode, "productCode")
    }
}
