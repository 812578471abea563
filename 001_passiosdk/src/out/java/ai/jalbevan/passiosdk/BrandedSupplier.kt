/*
 * Each call parses the "branded" entry of a config object into a product, using the product
 * factory.
 */
package ai.jalbevan.passiosdk

class BrandedSupplier(private val config: LazyConfigJson) : () -> ProductJson? {
    override fun invoke(): ProductJson? {
        return JsonUtils.parseObject<LazyConfigJson, ProductJson>(config, "branded", ProductJsonFactory)
    }
}
