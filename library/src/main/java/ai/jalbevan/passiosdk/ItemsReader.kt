/*
 * Parses the "items" entries of an action's JSON into advisor items, using the branded item
 * factory.
 */
package ai.jalbevan.passiosdk

internal class ItemsReader(private val json: ActionJson) : () -> List<AdvisorItemJson> {
    override fun invoke(): List<AdvisorItemJson> {
        return JsonUtils.parseListOrEmpty(json, "items", BrandedItemFactory)
    }

}
