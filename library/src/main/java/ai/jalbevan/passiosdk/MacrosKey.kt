package ai.jalbevan.passiosdk

internal object MacrosKey : Function1<String, LazyParsedJsonObject> {
    /**
     * Builds LazyParsedJsonObject from a JSON string, for use as a lazy field factory.
     */
    override fun invoke(json: String): LazyParsedJsonObject = LazyParsedJsonObject(json)
}
