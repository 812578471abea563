/*
 * Sends a usage event for an activation to a remote endpoint unless one was already recorded for
 * the current calendar day. track first checks two in-memory maps: sentEvents for events already
 * handled and pendingEvents for requests in flight. It then compares the stored last-reported time
 * with now, requests a token and builds an auth token. sendUsage posts the JSON and hands an
 * ActivationReporter holding this tracker to HttpRequestManager.
 */
package ai.jalbevan.passiosdk

import ai.jalbevan.passiosdk.core.os.NativeUtils
import android.content.Context
import java.util.Calendar
import java.util.Date
import java.util.TimeZone
import org.json.JSONObject

internal class UsageTracker(context: Context) {

    private val storage = EventTimestampStore(context)
    private var sentEvents = LinkedHashMap<Activation, Boolean>()
    private var pendingEvents = LinkedHashMap<Activation, Boolean>()

    fun track(usageJSON: JSONObject?, activation: Activation) {

        // Checked before the null test, so an activation marked sent returns immediately for this
        // tracker's lifetime; no code here sets it back.
        if (sentEvents[activation] == true) {
            return
        }

        val json = usageJSON ?: return

        // Stops a second token request for the same activation while the first is unresolved.
        if (pendingEvents[activation] == true) {
            return
        }

        val lastKamInstallDate = storage.getLastReported(activation.eventName())

        // compare calendar days in the Europe/Paris time zone
        val localDate = Date(lastKamInstallDate)
        val cal0 = Calendar.getInstance(TimeZone.getTimeZone("Europe/Paris"))
        cal0.time = localDate
        val lastYear = cal0.get(Calendar.YEAR)
        val lastDay = cal0.get(Calendar.DAY_OF_YEAR)

        val currentTimeMillis = System.currentTimeMillis()
        val current = Date(currentTimeMillis)
        val cal1 = Calendar.getInstance(TimeZone.getTimeZone("Europe/Paris"))
        cal1.time = current
        val currentYear = cal1.get(Calendar.YEAR)
        val currentDay = cal1.get(Calendar.DAY_OF_YEAR)

        // Same year and day-of-year means the event was already reported today, for example 08:00
        // and 21:00 on one Paris date. A report at 23:30 on the 1st and a call at 00:10 on the 2nd
        // differ and go on to send. Marking it sent skips the storage read next time.
        if (lastYear == currentYear && lastDay == currentDay) {
            sentEvents[activation] = true
            return
        } else {
            // A token failure or an empty auth token resets this flag, so a later call can retry.
            pendingEvents[activation] = true
        }

        // This changes the caller's JSONObject, and the single serialized string is both signed
        // and posted, so the two match.
        json.put("event", activation.eventName())
        val jsonString = json.toString()

        // The same false value goes to the token request, the URL lookup and the reporter.
        val refetch = false
        TokenService.getInstance().requestToken(
            refetch,
            { token ->
                val authToken = JalbevanAuthUtils.getInstance().createAuthToken(
                    NetworkTrafficUtils.getInstance().getDeveloperKey(),
                    jsonString,
                    token
                )
                if (authToken.isNotEmpty()) {
                    sendUsage(jsonString, authToken, activation, refetch)
                } else {
                    pendingEvents[activation] = false
                }
            }, {
                pendingEvents[activation] = false
            }
        )
    }

    private fun sendUsage(jsonString: String, authToken: String, activation: Activation, refetch: Boolean) {
        val usageURL: String = NativeUtils.getInstance().nativeGetUsageURL(refetch)
        val task = HttpPostTask(usageURL, authToken, jsonString)
        val reporter = ActivationReporter(
            activation,
            this,
            jsonString,
            refetch
        )
        HttpRequestManager.getInstance().httpRequestOperation(task, reporter)
    }


}
