/*
 * Wraps a callback over a list of JalbevanCVItem so that every invocation is handed to
 * owner.mainExecutor, and the wrapped callback then runs on whatever thread that executor uses.
 */
package ai.jalbevan.passiosdk

class MainThreadCallback(
    private val owner: ExecutorHolder,
    private val callback: (List<JalbevanCVItem>) -> Unit
) : (List<JalbevanCVItem>) -> Unit {

    override fun invoke(responses: List<JalbevanCVItem>) {
        postResponse(responses)
    }

    private fun postResponse(responses: List<JalbevanCVItem>) {
        // The call returns once the task is queued, so the wrapped callback may run after invoke
        // has already returned.
        owner.mainExecutor.execute { deliver(callback, responses) }
    }

    companion object {
        private fun deliver(callback: (List<JalbevanCVItem>) -> Unit, responses: List<JalbevanCVItem>) {
            callback.invoke(responses)
        }
    }
}
