package ai.jalbevan.passiosdk

import ai.jalbevan.passiosdk.core.config.JalbevanStatus

/**
 * Silent status listener that ignores every status it receives.
 */
internal object StatusIgnorer : (JalbevanStatus) -> Unit {
    /**
     * Every status is dropped, including failures and the ready signal.
     */
    override fun invoke(p1: JalbevanStatus) = Unit
}
