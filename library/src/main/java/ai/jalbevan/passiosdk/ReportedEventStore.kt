/*
 * Records, per event name, the last reported timestamp under key lastReported~name; apply() writes
 * it asynchronously.
 */
package ai.jalbevan.passiosdk

import android.content.Context

internal class ReportedEventStore(context: Context) : EventPrefs(context) {
    
    fun saveLastReported(eventName: String, timestamp: Long) {
        prefs.edit()
            .putLong("lastReported~$eventName", timestamp)
            .apply()
    }
}
