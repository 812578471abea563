/*
 * Reacts to a failed token fetch for analytics: it logs a fixed warning under the
 * AnalyticsReporter tag and sets the sentToday entry for featureType to false.
 */
package ai.jalbevan.passiosdk

import android.util.Log

internal class TokenResultCallback(
    private val analyticsReporter: AnalyticsReporter,
    private val featureType: FeatureType
) : Function1<String, Unit> {
    /**
     * Clears this feature's sent-today flag; errorMessage is not logged.
     */
    override fun invoke(errorMessage: String) {
        val tag = AnalyticsReporter::class.java.simpleName
        Log.w("PAS-$tag", "Error retrieving token")
        analyticsReporter.sentToday[featureType] = false
    }
}
