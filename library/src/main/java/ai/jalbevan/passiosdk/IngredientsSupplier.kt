/*
 * Parses the source's "ingredients" array into BrandJson objects with BrandFactory, passing on the
 * nullable list from JsonUtils.parseListOrNull.
 */
package ai.jalbevan.passiosdk

import kotlin.jvm.internal.Lambda

internal class IngredientsSupplier(val source: PreparationSource) : Lambda<List<BrandJson>?>(0), () -> List<BrandJson>? {
    override fun invoke(): List<BrandJson>? = JsonUtils.parseListOrNull(source, "ingredients", BrandFactory.instance)
}
