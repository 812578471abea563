package ai.jalbevan.passiosdk

internal object PortionWeightJsonFactory : (String) -> PortionWeightJson {
    /**
     * Creates a PortionWeightJson from a JSON string, for use as a function.
     */
    override fun invoke(json: String) = PortionWeightJson(json)
}
