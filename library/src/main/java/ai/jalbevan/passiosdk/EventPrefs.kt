/*
 * Writes license and auto-update markers into the private "JalbevanPrefNutrition" shared
 * preferences; apply() saves them asynchronously.
 */
package ai.jalbevan.passiosdk

import android.content.Context

internal open class EventPrefs(context: Context) {

    val prefs = context.getSharedPreferences("JalbevanPrefNutrition", Context.MODE_PRIVATE)

    /**
     * Stores the key, the save time in milliseconds and the license as one string joined by "||".
     */
    fun saveLicense(key: String, license: String) = prefs.edit().putString("license", "$key||${System.currentTimeMillis()}||${license}").apply()

    fun markAutoUpdateRan() = prefs.edit().putLong("autoUpdateRan", System.currentTimeMillis()).apply()
}
