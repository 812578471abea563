/*
 * Reports each SdkFeature usage event at most once per calendar day in the Europe/Paris time zone,
 * using stored last-report timestamps and two in-memory maps. sendEvent filters out repeats, tags
 * the metadata with the event name, then asks TokenService for a token, passing callback and error
 * objects. reportUsage enqueues the JSON as an authorized POST to the usage URL, with a
 * ReportSendTask attached.
 */
package ai.jalbevan.passiosdk

import ai.jalbevan.passiosdk.core.os.NativeUtils
import android.content.Context
import java.util.Calendar
import java.util.Date
import java.util.TimeZone
import org.json.JSONObject

class UsageReporter(context: Context) {
  private val storage = ReportTimestampStore(context)
  /**
   * sendEvent sets this when the stored time falls on today and never clears it.
   */
  private val sentEvents = mutableMapOf<SdkFeature, Boolean>()
  /**
   * Set before the token request so that a second call for the same event does not start another
   * report.
   */
  private val pendingEvents = mutableMapOf<SdkFeature, Boolean>()

  fun sendEvent(metadata: JSONObject?, event: SdkFeature) {
    val dev = false
    if (sentEvents[event] == true || metadata == null) {
      return
    }
    if (pendingEvents[event] == true) {
      return
    }
    val lastReportTimeMillis = storage.getLastReported(event.getValue())
    val date = Date(lastReportTimeMillis)
    val pacificTimeZoneLast = Calendar.getInstance(TimeZone.getTimeZone("Europe/Paris"))
    pacificTimeZoneLast.time = date
    val yearLast = pacificTimeZoneLast.get(Calendar.YEAR)
    val dayOfYearLast = pacificTimeZoneLast.get(Calendar.DAY_OF_YEAR)
    val otherNow = Date(System.currentTimeMillis())
    val pacificTimeZoneNow = Calendar.getInstance(TimeZone.getTimeZone("Europe/Paris"))
    pacificTimeZoneNow.time = otherNow
    val yearNow = pacificTimeZoneNow.get(Calendar.YEAR)
    val dayOfYearNow = pacificTimeZoneNow.get(Calendar.DAY_OF_YEAR)
    // Same day means the same year and day-of-year in Paris time, so 23:50 one day and 00:10 the
    // next count as different days.
    if (yearLast == yearNow && dayOfYearLast == dayOfYearNow) {
      sentEvents[event] = true
      return
    }
    pendingEvents[event] = true
    metadata.put("event", event.getValue())
    val metadataJson = metadata.toString()
    TokenService.getInstance().fetchToken(dev, TokenCallbackLambda(event, this, metadataJson, dev), ReportingErrorHandler(this, event))
  }

  companion object {
    fun reportUsage(reporter: UsageReporter, json: String, authorization: String, event: SdkFeature, dev:Boolean) {
      NetworkExecutor.getInstance().enqueue(
          PostJsonRequest(urlString = NativeUtils.getInstance().nativeGetUsageURL(dev),
              authorization = authorization,
              json = json),
          ReportSendTask(event, reporter, json, dev)
      )
    }
  }
}
