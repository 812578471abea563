/*
 * Wraps a raw JSON string in a new AdvisorItemJson on each call.
 */
package ai.jalbevan.passiosdk

internal object BrandedItemFactory : (String) -> AdvisorItemJson {

    override fun invoke(json: String): AdvisorItemJson = AdvisorItemJson(json)
}
