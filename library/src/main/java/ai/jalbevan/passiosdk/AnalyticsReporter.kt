/*
 * Sends at most one analytics event per feature type per calendar day. The day is judged in the
 * Europe/Paris time zone against a timestamp kept in LastReportedStore preferences. Events that
 * pass every gate get an "event" field and are sent through TokenService.
 */
package ai.jalbevan.passiosdk

import android.content.Context
import org.json.JSONObject
import java.util.Calendar
import java.util.LinkedHashMap
import java.util.TimeZone

internal class AnalyticsReporter(
    context: Context,
    private val enabled: Boolean,
) {

    val storage = LastReportedStore(context)
    /**
     * Neither map is cleared in this class, so a marked event stays gated for as long as this
     * instance lives.
     */
    val skippedToday = LinkedHashMap<FeatureType, Boolean>()
    val sentToday = LinkedHashMap<FeatureType, Boolean>()

    fun reportEvent(metadata: JSONObject?, event: FeatureType) {
        if (!enabled) return
        if (skippedToday[event] == true) return
        if (metadata == null) return
        if (sentToday[event] == true) return

        val key = "lastReported~${event.label}"
        // A missing key defaults to 0, the epoch, whose year never matches the current one, so the
        // first report goes out.
        val lastReported = storage.prefs.getLong(key, 0L)
        val lastDate = java.util.Date(lastReported)

        val tz = TimeZone.getTimeZone("Europe/Paris")
        val lastCalendar = Calendar.getInstance(tz).apply { time = lastDate }
        val lastYear = lastCalendar.get(Calendar.YEAR)
        val lastDay = lastCalendar.get(Calendar.DAY_OF_YEAR)

        val now = System.currentTimeMillis()
        val nowDate = java.util.Date(now)
        val nowCalendar = Calendar.getInstance(tz).apply { time = nowDate }
        val nowYear = nowCalendar.get(Calendar.YEAR)
        val nowDay = nowCalendar.get(Calendar.DAY_OF_YEAR)

        // Both year and day-of-year must match, so the same day number in two different years is
        // still sent.
        if (lastYear == nowYear && lastDay == nowDay) {
            skippedToday[event] = true
            return
        }

        // Marked before the token request runs, so this instance never sends the event again, even
        // if that request fails.
        sentToday[event] = true
        metadata.put("event", event.label)
        val jsonString = metadata.toString()

        val tokenService = TokenService.instance ?: throw IllegalAccessException("Token Service instance wasn't created")
        tokenService.fetchToken(
            TokenAuthorizedRequest(event, this, jsonString),
            TokenResultCallback(this, event),
        )
    }
}
