/*
 * When token retrieval fails, logs a warning and puts false under the event key in the tracker's
 * pending map.
 */
package ai.jalbevan.passiosdk

import android.util.Log

internal class TokenErrorHandler(
    private val tokenManager: EventTracker,
    private val tokenKey: AnalyticsEvent,
) : Function1<String, Unit> {
    override fun invoke(error: String) {
        val clazz = EventTracker::class.java
        Log.w("PAS-" + clazz.getSimpleName(), "Error retrieving token")
        tokenManager.pending.put(tokenKey, false)
    }
}
