/*
 * Reads the "source" string field of a LazyJsonObject each time it is invoked.
 */
package ai.jalbevan.passiosdk

internal class SourceGetter(
    private val item: LazyJsonObject
) : Function0<String> {

    override fun invoke(): String {
        return item.getString("source")
    }
}
