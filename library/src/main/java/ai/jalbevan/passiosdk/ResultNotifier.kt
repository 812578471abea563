/*
 * Delivers one stored JalbevanResult to its OnceCallback when run; ResultHandler posts it to the
 * main executor.
 */
package ai.jalbevan.passiosdk

import ai.jalbevan.passiosdk.passiofood.data.model.JalbevanResult

class ResultNotifier(private val notifierTarget: OnceCallback<JalbevanResult<*>>, private val result: JalbevanResult<*>) : Function0<Unit> {
    override fun invoke() {
        notifierTarget.invoke(result)
    }
}
