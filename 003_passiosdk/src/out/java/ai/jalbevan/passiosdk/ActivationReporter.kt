/*
 * Handles the result of reporting one activation: completion requests a token with follow-up
 * handlers, while error or success clears the activation's pending entry in the tracker's shared
 * map.
 */
package ai.jalbevan.passiosdk

internal class ActivationReporter(
        private val activation: Activation,
        private val reportingService: UsageTracker,
        private val eventName: String,
        private val sticky: Boolean
) : ResultCallback<Boolean> {

    override fun onComplete() {
        // The same activation, tracker, event name and sticky flag are passed on, so the token
        // handlers can carry on with this report.
        TokenServiceProvider.getInstance().requestToken(
                sticky
                , TokenCallback2(
                activation
                , reportingService
                , eventName
                , sticky
        )
                , TokenErrorHandler(
                reportingService
                , activation
        )
        )
    }

    override fun onError(message: String, statusCode: Int) {
        PasLog.warn(
                UsageTracker::class.java.simpleName,
                "Activation ${activation.id} failed with: $message"
        )
        reportingService.pendingEvents[activation] = false
    }

    override fun onSuccess(value: Boolean) {
        PasLog.info(
                UsageTracker::class.java.simpleName,
                "Event sent"
        )
        reportingService.pendingEvents[activation] = false
        // A false result clears the pending flag without marking the activation as sent.
        if (value) {
            reportingService.storage.markSent(activation.id, System.currentTimeMillis())
            reportingService.sentEvents[activation] = true
        }
    }
}
