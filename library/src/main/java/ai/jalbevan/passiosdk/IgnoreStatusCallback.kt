/*
 * Status listener that accepts any JalbevanStatus and ignores it.
 */
package ai.jalbevan.passiosdk

import ai.jalbevan.passiosdk.core.config.JalbevanStatus

object IgnoreStatusCallback : Function1<JalbevanStatus, Unit> {
    override fun invoke(status: JalbevanStatus) {}
}
