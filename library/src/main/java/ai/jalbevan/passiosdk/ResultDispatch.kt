/*
 * Binds one result to its OnceCallback, so delivering that result can run later as a task with no
 * arguments.
 */
package ai.jalbevan.passiosdk

import ai.jalbevan.passiosdk.passiofood.data.model.JalbevanResult

internal class ResultDispatch(
    private val callback: OnceCallback<JalbevanResult<*>>,
    private val result: JalbevanResult<*>
) :
    () -> Unit {
    override fun invoke() {
        callback.invoke(result)
    }
}
