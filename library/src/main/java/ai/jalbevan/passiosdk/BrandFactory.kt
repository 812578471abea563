/*
 * Builds a BrandJson from a JSON string, with one shared instance serving as the factory.
 */
package ai.jalbevan.passiosdk

internal class BrandFactory : (String) -> BrandJson {
    override fun invoke(json: String): BrandJson = BrandJson(json)

    companion object {
        val instance: BrandFactory = BrandFactory()
    }
}
