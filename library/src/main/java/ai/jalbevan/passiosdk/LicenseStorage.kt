/*
 * Keeps a single license record in private shared preferences as one string,
 * key||savedMillis||license. The record is returned only when the same key asks for it.
 */
package ai.jalbevan.passiosdk

import android.content.Context
import android.content.SharedPreferences

internal open class LicenseStorage(context: Context) {

    val prefs: SharedPreferences =
        context.getSharedPreferences("JalbevanPrefNutrition", Context.MODE_PRIVATE)

    fun saveLicense(key: String, license: String) {
        val licenseString = "$key||${System.currentTimeMillis()}||$license"
        prefs.edit().putString("license", licenseString).apply()
    }

    fun getLicense(key: String): Pair<String, Long>? {
        val licenseString = prefs.getString("license", null)

        if (licenseString != null) {
            val licenseKey = licenseString.split("||")
            // A record saved under a different key reads as absent. Otherwise "k||5000||L" gives
            // Pair(L, 5000).
            if (licenseKey[0] != key)
                return null
            else
                return Pair(licenseKey[2], licenseKey[1].toLong())
        }
        else
            return null
    }

    fun clearLicense() {
        prefs.edit().remove("license").apply()
    }

    /**
     * This value is stored under its own preference key, so clearLicense leaves it untouched.
     */
    fun saveAutoUpdateTime() {
        prefs.edit().putLong("autoUpdateRan", System.currentTimeMillis()).apply()
    }
}
