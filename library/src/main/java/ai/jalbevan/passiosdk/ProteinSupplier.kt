/*
 * Each call returns source's "protein" value from getDoubleOrNull, which may be null.
 */
package ai.jalbevan.passiosdk

internal class ProteinSupplier(private val source: LazyParsedJsonObject) : () -> Double? {
    override fun invoke(): Double? {
        return source.getDoubleOrNull("protein")
    }
}
