package ai.jalbevan.passiosdk

class UnitLookup(
    private val json: UnitJson
) : () -> String? {
    /**
     * Reads "unit" each time this is invoked; the result may be null.
     */
    override fun invoke(): String? = JalbevanNetworkService.getStringOrNullForImpl(json, "unit")
}
