/*
 * Maps a status to one of two callbacks by its mode. The not-ready, configuring, failed and
 * downloading modes call onError with the error name. The ready-for-detection mode calls onReady,
 * and any other mode calls neither.
 */
package ai.jalbevan.passiosdk

import ai.jalbevan.passiosdk.core.config.JalbevanMode
import ai.jalbevan.passiosdk.core.config.JalbevanStatus

internal class StatusCallbackAdapter(
    private val onError: (String) -> Unit,
    private val onReady: () -> Unit
): (JalbevanStatus) -> Unit {
    override fun invoke(status: JalbevanStatus) {
        when (status.mode) {
            JalbevanMode.NOT_READY,
            JalbevanMode.FAILED_TO_CONFIGURE,
            JalbevanMode.IS_BEING_CONFIGURED,
            JalbevanMode.IS_DOWNLOADING_MODELS -> onError(status.error?.name ?: "")
            JalbevanMode.IS_READY_FOR_DETECTION -> {
                onReady()
            }
            else -> Unit
        }
    }
}
