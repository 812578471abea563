/*
 * Supplies the optional "breakfast" object of dataSource, parsed through ParsedJsonPayloadFactory.
 */
package ai.jalbevan.passiosdk

internal class BreakfastSupplier(
    private val dataSource: CachedJsonObject
) : () -> ParsedJsonPayload? {

    override fun invoke(): ParsedJsonPayload? =
        getObjectOrNull(dataSource, "breakfast", ParsedJsonPayloadFactory)
}
