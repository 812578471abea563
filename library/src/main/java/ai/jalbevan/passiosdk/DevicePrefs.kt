/*
 * Adds to LicenseStorage a setter that writes the device id into the inherited prefs, plus a
 * helper that builds random strings.
 */
package ai.jalbevan.passiosdk

import android.content.Context
import java.util.Random

internal class DevicePrefs(context: Context) : LicenseStorage(context) {

    fun saveDeviceId(deviceID: String) {
        // apply() updates memory at once and writes to disk in the background, without reporting
        // failure.
        prefs.edit().putString("deviceId", deviceID).apply()
    }

    companion object {

        @JvmStatic
        fun generateSalt(): String {
            // This gives 16 characters, each drawn on its own from 36 lowercase letters and
            // digits.
            val size = 16
            val charPool = "abcdefghijklmnopqrstuvwxyz1234567890"
            val random = Random()

            return (1..size)
                .map { _ ->
                    random.nextInt(charPool.length)
                }.fold(StringBuilder()) { salt, i ->
                    salt.append(charPool[i])
                }.toString()
        }
    }
}
