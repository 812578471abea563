/*
 * Each call returns the nullable "sugar" Double read from source through getDoubleOrNull.
 */
package ai.jalbevan.passiosdk

internal class SugarSupplier(private val source: LazyParsedJsonObject) : () -> Double? {
    override fun invoke(): Double? {
        return source.getDoubleOrNull("sugar")
    }
}
