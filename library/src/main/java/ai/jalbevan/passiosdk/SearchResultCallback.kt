/*
 * Relays each search result to a OnceCallback by posting the call onto the SDK's main executor.
 */
package ai.jalbevan.passiosdk

import ai.jalbevan.passiosdk.passiofood.data.model.JalbevanResult

internal class SearchResultCallback(private val executor: JalbevanSDKImpl, private val callback: OnceCallback<JalbevanResult<*>>) : (JalbevanResult<*>) -> Unit {
    public override fun invoke(result: JalbevanResult<*>) {
        this.executor.mainExecutor.execute { this.callback.invoke(result) }
    }
}
