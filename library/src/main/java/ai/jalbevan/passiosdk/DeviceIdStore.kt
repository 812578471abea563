/*
 * Saves the device id under the deviceId key in EventStore's preferences, overwriting any earlier
 * value.
 */
package ai.jalbevan.passiosdk

import android.content.Context

internal class DeviceIdStore(context: Context): EventStore(context) {

    fun saveDeviceId(deviceID: String) {
        prefs.edit().putString("deviceId", deviceID).apply()
    }
}
