/*
 * Saves a device identifier into the preferences held by LicenseStore and generates random
 * 16-character lowercase alphanumeric salts.
 */
package ai.jalbevan.passiosdk

import android.content.Context
import java.util.Random

public class DeviceIdStore internal constructor(context: Context): LicenseStore(context) {

    public fun saveDeviceId(deviceID: String) {
        prefs.edit().putString("deviceId", deviceID).apply()
    }

    public companion object {
        public fun generateSalt(): String {
            val allowedCharacters = "abcdefghijklmnopqrstuvwxyz1234567890"
            val saltSize = 16

            val sb = StringBuilder()
            val random = Random()

            var i = 0
            // The post-increment tests i before raising it, so the loop runs for i = 0 through 15,
            // sixteen times.
            while (i++ < saltSize) {
                sb.append(allowedCharacters[random.nextInt(allowedCharacters.length)])
            }
            return sb.toString()
        }
    }
}
