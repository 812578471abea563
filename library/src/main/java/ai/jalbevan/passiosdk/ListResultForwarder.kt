/*
 * Casts the incoming result to a list and delivers it to the callback on the SDK's main executor,
 * wrapped in NullableListDelivery.
 */
package ai.jalbevan.passiosdk

import ai.jalbevan.passiosdk.JalbevanSDKImpl

internal class ListResultForwarder(
    private val dispatcher: JalbevanSDKImpl,
    private val callback: (List<Any?>) -> Unit,
) : (Any?) -> Unit {
    override fun invoke(input: Any?) = dispatcher.mainExecutor.execute(
        NullableListDelivery(input as List<Any?>, callback),
    )
}
