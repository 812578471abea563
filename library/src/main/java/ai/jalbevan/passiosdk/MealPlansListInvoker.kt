/*
 * Holds a list and a callback, and invokes the callback with that list when run.
 */
package ai.jalbevan.passiosdk

internal class MealPlansListInvoker(
    private val list: List<*>,
    private val callback: (List<*>) -> Unit
) : () -> Unit {
    override fun invoke() {
        callback(list)
    }
}
