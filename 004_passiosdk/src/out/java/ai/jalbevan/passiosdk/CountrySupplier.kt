package ai.jalbevan.passiosdk

/**
 * Reads "country" from source each time it is invoked, nothing cached.
 */
class CountrySupplier(private val source: CountryJsonObject) : () -> String? {
    override fun invoke(): String? {
        return JsonUtils.getStringOrNull(source, "country")
    }
}
