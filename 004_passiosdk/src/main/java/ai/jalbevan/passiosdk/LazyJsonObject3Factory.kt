package ai.jalbevan.passiosdk

internal object LazyJsonObject3Factory : (String) -> LazyJsonObject3 {
    /**
     * Creates a LazyJsonObject3 from a JSON string, for use as a function.
     */
    override fun invoke(json: String) = LazyJsonObject3(json)
}
