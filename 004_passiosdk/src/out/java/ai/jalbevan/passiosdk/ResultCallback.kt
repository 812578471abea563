/*
 * Delivers each JalbevanResult to the wrapped callback through the holder's main executor instead
 * of on the calling thread.
 */
package ai.jalbevan.passiosdk

import ai.jalbevan.passiosdk.passiofood.data.model.JalbevanResult

internal class ResultCallback(val service: ExecutorHolder, val callback: (JalbevanResult) -> Unit) : (JalbevanResult) -> Unit {
    override fun invoke(result: JalbevanResult) {
        service.mainExecutor.execute { callback(result) }
    }
}
