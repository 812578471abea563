/*
 * Each call reads "country" from source through JsonUtils.getStringOrNull and returns the nullable
 * result.
 */
package ai.jalbevan.passiosdk

internal class CountrySupplier(private val source: BrandedInfoJson) : () -> String? {
    override fun invoke(): String? {
        return JsonUtils.getStringOrNull(source, "country")
    }
}
