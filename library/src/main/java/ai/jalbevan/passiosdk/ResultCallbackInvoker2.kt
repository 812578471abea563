/*
 * Binds a result to its OnceCallback, letting ResultDispatcher2 run the call on the main executor.
 */
package ai.jalbevan.passiosdk

import ai.jalbevan.passiosdk.passiofood.data.model.JalbevanResult

class ResultCallbackInvoker2(
  private val callback: OnceCallback<JalbevanResult<*>>,
  private val result: JalbevanResult<*>
) : () -> Unit {
  override fun invoke() {
    callback.invoke(result)
  }
}
