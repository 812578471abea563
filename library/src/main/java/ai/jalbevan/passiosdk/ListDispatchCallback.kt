/*
 * Receives a list and forwards it to the listener on the SDK's main executor through
 * ListCallbackLambda.
 */
package ai.jalbevan.passiosdk

import ai.jalbevan.passiosdk.JalbevanSDKImpl

internal class ListDispatchCallback(private val sdk: JalbevanSDKImpl, private val listener: OnceCallback<List<Any?>>) : (List<Any?>) -> Unit {
    override fun invoke(list: List<Any?>) {
        sdk.mainExecutor.execute(ListCallbackLambda(listener, list))
    }
}
