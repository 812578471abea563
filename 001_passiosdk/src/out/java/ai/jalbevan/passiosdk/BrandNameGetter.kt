/*
 * Reads the brandName string from the wrapped LazyJsonRecord each time it is invoked.
 */
package ai.jalbevan.passiosdk

internal class BrandNameGetter(private val brand: LazyJsonRecord) : () -> String {

    override fun invoke(): String {
        return brand.getString("brandName")
    }
}
