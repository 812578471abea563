/*
 * Stores each event's last report time in the inherited preferences. An event that was never
 * stored reads as 0.
 */
package ai.jalbevan.passiosdk

import android.content.Context

class EventTimestampStore(context: Context) : LicenseStore(context) {

    fun getLastReported(eventName: String): Long = prefs.getLong("lastReported~$eventName", 0L)

    fun setLastReported(eventName: String, timestamp: Long) {
        prefs.edit().putLong("lastReported~$eventName", timestamp).apply()
    }
}
