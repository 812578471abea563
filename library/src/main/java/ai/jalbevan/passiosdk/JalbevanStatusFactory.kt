/*
 * Builds JalbevanStatus values that report a configuration failure, carrying the given error type
 * and debug message.
 */
package ai.jalbevan.passiosdk

import ai.jalbevan.passiosdk.core.config.JalbevanMode
import ai.jalbevan.passiosdk.core.config.JalbevanSDKError
import ai.jalbevan.passiosdk.core.config.JalbevanStatus

internal object JalbevanStatusFactory {

    fun create(errorType: JalbevanSDKError, message: String): JalbevanStatus {
        return JalbevanStatus().apply {
            // The mode is fixed to FAILED_TO_CONFIGURE for every status built here, whatever the
            // error type.
            mode = JalbevanMode.FAILED_TO_CONFIGURE
            error = errorType
            debugMessage = message
        }
    }
}
