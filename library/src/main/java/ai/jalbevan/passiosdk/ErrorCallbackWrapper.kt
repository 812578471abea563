/*
 * Adapts a Boolean-result callback into a function that takes a message and forwards each one
 * through ErrorDelivery.emitError.
 */
package ai.jalbevan.passiosdk

import ai.jalbevan.passiosdk.passiofood.data.model.JalbevanResult

class ErrorCallbackWrapper(private val callback: Function1<JalbevanResult<Boolean>, Unit>) : Function1<String, Unit> {

    override operator fun invoke(errorMessage: String) {
        ErrorDelivery.emitError(errorMessage, callback)
    }
}
