/*
 * Handles the outcome of reporting one activation to AnalyticsReporter. onComplete starts a token
 * fetch that runs a TokenAuthorizedRequest, with TokenResultCallback receiving its result. Both
 * onError and onSuccess reset sentToday for this activation to false, while only a successful true
 * result also stores a timestamp and sets skippedToday.
 */
package ai.jalbevan.passiosdk

import android.util.Log

internal class ReportingCallback(
    private val activation: FeatureType,
    private val reportingService: AnalyticsReporter,
    private val event: String
) : Callback {
    override fun onError(error: String, code: Int) {
        val tag = AnalyticsReporter::class.java.simpleName
        Log.w("PAS-$tag", "Activation ${activation.label} failed with: $error")
        reportingService.sentToday[activation] = false
    }

    override fun onComplete() {
        // TokenService must already be created before this callback completes, otherwise this
        // throws.
        val tokenService = TokenService.instance
            ?: throw IllegalAccessException("Token Service instance wasn't created")
        tokenService.fetchToken(
            TokenAuthorizedRequest(activation, reportingService, event),
            TokenResultCallback(reportingService, activation)
        )
    }

    override fun onSuccess(result: Any?) {
        // A null or non-Boolean result makes this cast throw before any state is changed.
        val todayActivated = result as Boolean
        val tag = AnalyticsReporter::class.java.simpleName
        val level = CounterHolder.counter
        // Debug logging appears only when the counter is neither 0 nor 1.
        if (level != 0 && level != 1) {
            Log.d("PAS-$tag", "Event sent")
        }
        reportingService.sentToday[activation] = false
        // On true, the current time is saved under activation.label, e.g. a later check can
        // compare it against today.
        if (todayActivated) {
            reportingService.storage.saveLastReported(activation.label, System.currentTimeMillis())
            reportingService.skippedToday[activation] = true
        }
    }
}
