package ai.jalbevan.passiosdk

import ai.jalbevan.passiosdk.passiofood.data.model.JalbevanResult

class ErrorResultForwarder(
    private val callback: ResultHandler
) : (String) -> Unit {
    /**
     * Wraps the message in JalbevanResult.Error before handing it to the result handler.
     */
    override fun invoke(message: String) {
        callback(JalbevanResult.Error(message))
    }
}
