/*
 * Passes the list's element count to ArrayFactory.createFloatMatrix and returns the result.
 */
package ai.jalbevan.passiosdk

internal class ListSizeGetter(val items: List<*>) : () -> Any {
    override fun invoke(): Any {
        return ArrayFactory.createFloatMatrix(items.size)
    }
}
