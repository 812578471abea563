/*
 * Reads the record's "synonymId" with getString for lazy initialization.
 */
package ai.jalbevan.passiosdk

internal class SynonymIdLazy(private val item: LazyJsonRecord) : () -> Any? {
    override fun invoke() = item.getString("synonymId")
}
