/*
 * Reads "fiber" from the wrapped JSON as a Double, or null.
 */
package ai.jalbevan.passiosdk

internal class FiberLambda(private val fiberSource: LazyParsedJsonObject) : () -> Double? {
    override fun invoke(): Double? = JsonUtils.getDoubleOrNull(fiberSource, "fiber")
}
