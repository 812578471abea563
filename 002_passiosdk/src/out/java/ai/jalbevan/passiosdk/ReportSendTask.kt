/*
 * Builds a result callback for sending one SdkFeature activation report. Both error and success
 * clear the activation's pending flag in the service. Retry fetches a fresh token and passes the
 * same activation, service, key and send flag to TokenCallbackLambda, with ReportingErrorHandler
 * for failures.
 */
package ai.jalbevan.passiosdk

fun ReportSendTask(
    activation: SdkFeature,
    service: ReportingService,
    key: String,
    sendImmediately: Boolean
): ResultCallback<Any> = object : ResultCallback<Any> {
    override fun onError(message: String, errorCode: Int) {
        Logger.error(
            ReportingService::class.java.simpleName,
            "Activation ${activation.value} failed with: $message"
        )
        (service.getPendingEvents().put(activation, false))
    }

    override fun retry() {
        TokenService.get().fetchToken(
            sendImmediately,
            TokenCallbackLambda(activation, service, key, sendImmediately),
            ReportingErrorHandler(service, activation)
        )
    }

    override fun onSuccess(result: Any?) {
        Logger.info(ReportingService::class.java.simpleName, "Event sent")
        (service.getPendingEvents().put(activation, false))
        // The result must be a Boolean, and only true records the send timestamp under
        // activation.value and marks the activation as sent.
        if (result as Boolean) {
            service.getStorage().saveTimestamp(activation.value, System.currentTimeMillis())
            service.getSentEvents().put(activation, true)
        }
    }
}
