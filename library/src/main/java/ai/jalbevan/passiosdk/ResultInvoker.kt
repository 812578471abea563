/*
 * Binds a result to its handler, so the call can run later without arguments.
 */
package ai.jalbevan.passiosdk

import ai.jalbevan.passiosdk.passiofood.data.model.JalbevanResult

class ResultInvoker(
  private val function: (JalbevanResult<*>) -> Unit,
  private val result: JalbevanResult<*>
) : () -> Unit {
  override fun invoke() {
    function.invoke(result)
  }
}
