/*
 * Builds a status that marks configuration as failed, with the given error type and a debug
 * message for diagnostics.
 */
package ai.jalbevan.passiosdk

import ai.jalbevan.passiosdk.core.config.JalbevanMode
import ai.jalbevan.passiosdk.core.config.JalbevanSDKError
import ai.jalbevan.passiosdk.core.config.JalbevanStatus

object JalbevanStatusFactory {

    fun createFailedStatus(errorType: JalbevanSDKError, message: String) = JalbevanStatus().apply {
        mode = JalbevanMode.FAILED_TO_CONFIGURE
        error = errorType
        debugMessage = message
    }

}
