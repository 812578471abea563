/*
 * A shared status callback that discards every status it receives, for calls that require a status
 * handler.
 */
package ai.jalbevan.passiosdk

import ai.jalbevan.passiosdk.core.config.JalbevanStatus

internal object IgnoreStatus : (JalbevanStatus) -> Unit {
    override fun invoke(status: JalbevanStatus) {
        // Do nothing with status
    }

}
