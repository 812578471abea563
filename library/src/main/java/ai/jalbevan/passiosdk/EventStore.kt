package ai.jalbevan.passiosdk

import android.content.Context
import android.content.SharedPreferences

open class EventStore(context: Context) {
    val prefs: SharedPreferences = context.getSharedPreferences("JalbevanPrefNutrition", Context.MODE_PRIVATE)
    fun storeLicense(key: String, license: String) {
        // Packs the key, the save time in millis and the license into one string joined by "||".
        val value = "$key||${System.currentTimeMillis()}||$license"
        prefs.edit().putString("license", value).apply()
    }

    /**
     * Drops the cached license entry (the clearLicense of folders 002/003), so the next start
     * checks the license again.
     */
    fun clear() {
        prefs.edit().remove("license").apply()
    }

    fun markAutoUpdateRan() {
        prefs.edit().putLong("autoUpdateRan", System.currentTimeMillis()).apply()
    }
}
