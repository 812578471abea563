/*
 * Binds a list to its handler so that the call can run later, for example on an executor.
 */
package ai.jalbevan.passiosdk

internal class ListInvokeTask(
    private val handler: OnceCallback<List<Any>>,
    private val list: List<Any>
) : () -> Unit {
    override fun invoke() = handler(list)
}
