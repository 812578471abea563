package ai.jalbevan.passiosdk

import android.util.Log

class TokenResultCallback(
    private val analyticsReporter: ReportingService,
    private val featureType: FeatureType
) : Function1<String, Unit> {
    /**
     * Clears this feature's sent-today flag; errorMessage is not logged.
     */
    override fun invoke(errorMessage: String) {
        val tag = ReportingService::class.java.simpleName
        Log.w("PAS-$tag", "Error retrieving token")
        analyticsReporter.sentToday[featureType] = false
    }
}
