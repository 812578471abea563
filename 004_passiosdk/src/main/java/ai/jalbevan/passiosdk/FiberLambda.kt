package ai.jalbevan.passiosdk

internal class FiberLambda(private val fiberSource: LazyParsedJsonObject) : () -> Any? {
    /**
     * Reads "fiber" through getDoubleOrNull each time it is invoked, so it can serve as a lazy
     * initializer.
     */
    override fun invoke(): Any? = fiberSource.getDoubleOrNull("fiber")
}
