/*
 * Saves a per-event timestamp in the inherited prefs under lastReported~eventName, written with
 * apply().
 */
package ai.jalbevan.passiosdk

import android.content.Context

class LastReportedStore(context: Context) : EventStore(context) {
    fun saveLastReported(eventName: String, lastReported: Long) {
        prefs.edit()
            .putLong("lastReported~$eventName", lastReported)
            .apply()
    }
}
