/*
 * Reads the record's "shortName" with getString for lazy initialization.
 */
package ai.jalbevan.passiosdk

internal class ShortNameLazy(private val refValue: LazyJsonRecord) : () -> Any? {
    override fun invoke() = refValue.getString("shortName")
}
