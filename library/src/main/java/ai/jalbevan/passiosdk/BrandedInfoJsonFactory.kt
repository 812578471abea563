/*
 * Singleton function that wraps a JSON string in a new BrandedInfoJson.
 */
package ai.jalbevan.passiosdk

internal object BrandedInfoJsonFactory : Function1<String, BrandedInfoJson> {
    override operator fun invoke(obj: String): BrandedInfoJson {
        // This never returns null.
        return BrandedInfoJson(obj)
    }
}
