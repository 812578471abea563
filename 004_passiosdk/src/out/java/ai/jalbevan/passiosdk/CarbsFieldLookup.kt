package ai.jalbevan.passiosdk

internal class CarbsFieldLookup(
    private val source: Macros
) : () -> Double? {
    /**
     * Deferred read of the "carbs" field, done each time this is invoked.
     */
    override fun invoke(): Double? = JalbevanNetworkService.getDoubleOrNull(source, "carbs")
}
