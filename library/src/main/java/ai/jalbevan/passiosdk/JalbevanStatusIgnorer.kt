/*
 * Status listener that discards every JalbevanStatus it receives.
 */
package ai.jalbevan.passiosdk

import ai.jalbevan.passiosdk.core.config.JalbevanStatus

internal object JalbevanStatusIgnorer : (JalbevanStatus) -> Unit {
    override fun invoke(p1: JalbevanStatus) {
        // ignore
    }
}
