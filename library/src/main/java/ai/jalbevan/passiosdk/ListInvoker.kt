package ai.jalbevan.passiosdk

/**
 * Calls [OnceCallback.invoke] with the given list.
 */
internal class ListInvoker(
    private val consumer: OnceCallback<List<Any?>>,
    private val items: List<Any?>,
) : Function0<Unit> {
    /**
     * Runs as a task, so the list can be posted to an executor.
     */
    override fun invoke() {
        consumer.invoke(items)
    }
}
