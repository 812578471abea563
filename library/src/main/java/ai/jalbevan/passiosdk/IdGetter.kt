/*
 * Reads the "id" string field of a LazyJsonObject each time it is invoked.
 */
package ai.jalbevan.passiosdk

internal class IdGetter(
    private val item: LazyJsonObject
) : Function0<String> {

    override fun invoke(): String {
        return item.getString("id")
    }
}
