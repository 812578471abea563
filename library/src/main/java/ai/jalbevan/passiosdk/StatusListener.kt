/*
 * Routes each status by its mode: four not-ready modes go to the error callback, the ready mode
 * goes to the ready callback, and any other mode is ignored.
 */
package ai.jalbevan.passiosdk

import ai.jalbevan.passiosdk.core.config.JalbevanMode
import ai.jalbevan.passiosdk.core.config.JalbevanStatus

class StatusListener(
  private val errorCallback: (String) -> Unit,
  private val readyCallback: () -> Unit
) : (JalbevanStatus) -> Unit {

  override fun invoke(p1: JalbevanStatus) = when (p1.mode) {
    // These modes also include in-progress setup, and a status with no error sends an empty
    // string.
    JalbevanMode.NOT_READY,
    JalbevanMode.FAILED_TO_CONFIGURE,
    JalbevanMode.IS_BEING_CONFIGURED,
    JalbevanMode.IS_DOWNLOADING_MODELS ->
      errorCallback(p1.error?.name ?: "")
    JalbevanMode.IS_READY_FOR_DETECTION ->
      readyCallback()
    else -> {
    }
  }
}
