package ai.jalbevan.passiosdk

internal class TimestampLookup(
    private val json: ItemModel
) : () -> String? {
    /**
     * Reads "timestamp" only when invoked; the result may be null.
     */
    override fun invoke(): String? = JalbevanNetworkService.getStringOrNullForImpl(json, "timestamp")
}
