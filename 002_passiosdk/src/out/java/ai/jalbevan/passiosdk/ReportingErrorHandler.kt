/*
 * On a token error, logs a warning and marks the feature's pending event as false.
 */
package ai.jalbevan.passiosdk

class ReportingErrorHandler (  private val reportingService: ReportingService,private val key:SdkFeature) : (String) -> Unit {
    override fun invoke(errorMessage: String) {
        val tag = ReportingService::class.java.simpleName
        SdkLogger.warn(tag, "Error retrieving token")
        reportingService.pendingEvents.put(key, false)
    }
}
