/*
 * Result counterpart of the bitmap wrapper: calling it posts the JalbevanResult to core's
 * mainExecutor, and deliverResult then invokes the wrapped callback on that executor rather than
 * on the thread that produced the result.
 */
package ai.jalbevan.passiosdk

import ai.jalbevan.passiosdk.passiofood.data.model.JalbevanResult

internal class MainThreadPostResult(
    private val core: JalbevanSDKImpl,
    private val callback: (JalbevanResult<*>) -> Unit,
) : (JalbevanResult<*>) -> Unit {
    override fun invoke(response: JalbevanResult<*>) {
        postResult(response)
    }

    fun postResult(response: JalbevanResult<*>) {
        core.mainExecutor.execute { deliverResult(callback, response) }
    }

    companion object {
        fun deliverResult(
            callback: (JalbevanResult<*>) -> Unit,
            response: JalbevanResult<*>,
        ) {
            callback(response)
        }
    }
}
