/*
 * Keeps the last reported time per event name in the preferences supplied by LicenseStorage. An
 * event never set reads as 0, and writes use apply, so they reach storage asynchronously.
 */
package ai.jalbevan.passiosdk

import android.content.Context

internal class ReportTimestampStore(context: Context) : LicenseStorage(context) {
    fun getLastReported(eventName: String): Long {
        return prefs.getLong("lastReported~$eventName", 0)
    }

    fun setLastReported(eventName: String, value: Long) {
        prefs.edit()
            .putLong("lastReported~$eventName", value)
            .apply()
    }
}
