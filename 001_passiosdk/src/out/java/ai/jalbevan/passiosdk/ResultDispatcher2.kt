package ai.jalbevan.passiosdk

import ai.jalbevan.passiosdk.passiofood.JalbevanSDKImpl
import ai.jalbevan.passiosdk.passiofood.data.model.JalbevanResult

class ResultDispatcher2(
  private val dispatcher: JalbevanSDKImpl,
  private val callback: OnceCallback,) : (JalbevanResult) -> Unit {
  /**
   * Posts the callback through runOnMainExecutor instead of calling it on this thread.
   */
  override fun invoke(result: JalbevanResult) {
    dispatcher.runOnMainExecutor(ResultCallbackInvoker2(callback, result))
  }
}
