/*
 * Returns a BrandJson's "brandName"; getString throws when that key is absent.
 */
package ai.jalbevan.passiosdk

internal class BrandNameProvider(
    private val source: BrandJson
) : () -> String {
    override fun invoke(): String = source.getString("brandName")
}
