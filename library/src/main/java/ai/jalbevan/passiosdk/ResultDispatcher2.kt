package ai.jalbevan.passiosdk

import ai.jalbevan.passiosdk.passiofood.data.model.JalbevanResult

class ResultDispatcher2(
  private val dispatcher: JalbevanSDKImpl,
  private val callback: OnceCallback<JalbevanResult<*>>,) : (JalbevanResult<*>) -> Unit {
  /**
   * Posts the callback to the main executor instead of calling it on this thread.
   */
  override fun invoke(result: JalbevanResult<*>) {
    dispatcher.mainExecutor.execute(ResultCallbackInvoker2(callback, result))
  }
}
