/*
 * Binds one result to its callback, so the delivery can be passed around and run later as a
 * no-argument function.
 */
package ai.jalbevan.passiosdk

import ai.jalbevan.passiosdk.passiofood.data.model.JalbevanResult

class ResultDispatcher(
    private val onResult: (JalbevanResult) -> Unit,
    private val result: JalbevanResult,
) : () -> Unit {

    override fun invoke() {
        onResult(result)
    }
}
