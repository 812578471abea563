/*
 * Stores a device identifier under the "deviceId" key in the preferences inherited from its
 * parent; apply writes in the background.
 */
package ai.jalbevan.passiosdk

import android.content.Context

class DeviceIdStore(context: Context) : EventPrefs(context) {

    fun saveDeviceId(deviceID: String) {
        prefs.edit().putString("deviceId", deviceID).apply()
    }
}
