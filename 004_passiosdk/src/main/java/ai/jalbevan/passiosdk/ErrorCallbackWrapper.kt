package ai.jalbevan.passiosdk

class ErrorCallbackWrapper(private val callback: Function1<String, Unit>) : Function1<String, Unit> {

    /**
     * Errors pass through ErrorDelivery instead of calling the callback directly.
     */
    override operator fun invoke(errorMessage: String) {
        ErrorDelivery.emitError(errorMessage, callback)
    }
}
