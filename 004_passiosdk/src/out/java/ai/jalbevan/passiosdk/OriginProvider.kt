package ai.jalbevan.passiosdk

internal class OriginProvider(
    private val source: UpcResponse,
) : () -> Any? {
    override fun invoke(): Any? {
        // Parses the "origin" entries with OriginEntryFactory.
        return JsonUtils.parseObjectList(
            source,
            "origin",
            OriginEntryFactory.instance,
        )
    }
}
