/*
 * Keeps a single license in private shared preferences, tagged with the key it was saved for and
 * the save time. Saving for a new key overwrites the old entry. It also records when auto-update
 * last ran.
 */
package ai.jalbevan.passiosdk

import android.content.Context
import android.content.SharedPreferences

open class LicenseStore(context: Context) {
    val prefs: SharedPreferences = context.getSharedPreferences("JalbevanPrefNutrition", Context.MODE_PRIVATE)

    // Stored as key||timestamp||license
    fun saveLicense(key: String, license: String) {
        val entry = "$key||${System.currentTimeMillis()}||$license"
        prefs.edit()
            .putString("license", entry)
            .apply()
    }

    /**
     * Returns the license paired with its save time in milliseconds, but only when the stored
     * entry was saved for this key; a different key or no entry gives null.
     */
    fun getLicense(key: String): Pair<String, Long>? {
        val entryStr = prefs.getString("license", null) ?: return null
        val entry = entryStr.split("||")
        return if (entry[0] == key) entry[2] to entry[1].toLong() else null
    }

    fun clearLicense() {
        prefs.edit()
            .remove("license")
            .apply()
    }

    fun markAutoUpdateRan() {
        prefs.edit()
            .putLong("autoUpdateRan", System.currentTimeMillis())
            .apply()
    }
}
