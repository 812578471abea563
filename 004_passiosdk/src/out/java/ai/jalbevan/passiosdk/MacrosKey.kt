package ai.jalbevan.passiosdk

object MacrosKey : Function1<String, Macros> {
    /**
     * Builds Macros from a JSON string, for use as a lazy field factory.
     */
    override fun invoke(json: String): Macros = Macros(json)
}
