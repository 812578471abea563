/*
 * Reads the "type" string field of a LazyJsonRecord each time it is invoked.
 */
package ai.jalbevan.passiosdk

internal class TypeGetter2(
    private val item: LazyJsonRecord
) : Function0<String> {

    override fun invoke(): String {
        return item.getString("type")
    }
}
