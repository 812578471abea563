/*
 * Reads the record's "stemmedDisplayName" with getString for lazy initialization.
 */
package ai.jalbevan.passiosdk

internal class StemmedNameLazy(private val value: LazyJsonRecord) : () -> Any? {
    override fun invoke() = value.getString("stemmedDisplayName")
}
